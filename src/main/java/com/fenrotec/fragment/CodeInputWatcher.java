/*
 * Reacts to edits in PhoneBindFragment's code field: it toggles the clear mark as the text
 * changes, then after each edit sets whether the clear click is enabled and re-checks the bind
 * button.
 */
package com.fenrotec.fragment;

import android.view.View;

import com.fenrotec.view.QGEditText;

/**
 * Code version of PhoneInputWatcher, with no length rule on the text.
 */
final class CodeInputWatcher implements QGEditText.TextChangeListener {
	private PhoneBindFragment fragment;

	CodeInputWatcher(PhoneBindFragment paramPhoneBindFragment) {
		this.fragment = paramPhoneBindFragment;
	}

	@Override
	public final void onTextChanged(CharSequence text) {
		// The clear icon shows for any text and goes when empty.
		this.fragment.codeClearView.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void afterTextChanged() {
		// Reads the field's current text rather than an argument, since afterTextChanged is handed
		// none.
		if (this.fragment.codeInput.getText().length() > 0) {
			this.fragment.codeClearButton.setEnabled(true);
		} else {
			this.fragment.codeClearButton.setEnabled(false);
		}
		// Runs after the clear button state is set, on every edit.
		PhoneBindFragment.updateBindButton(this.fragment);
	}
}

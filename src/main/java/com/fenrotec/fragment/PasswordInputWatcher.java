package com.fenrotec.fragment;

import android.view.View;

import com.fenrotec.view.QGEditText;

/**
 * Password version of PhoneInputWatcher, with no length rule on the text.
 */
final class PasswordInputWatcher implements QGEditText.TextChangeListener {
	private PhoneBindFragment fragment;

	PasswordInputWatcher(PhoneBindFragment paramPhoneBindFragment) {
		this.fragment = paramPhoneBindFragment;
	}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence) {
		// The clear icon shows for any text and goes when empty.
		this.fragment.passwordClearView.setVisibility(paramCharSequence.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void afterTextChanged() {
		if (this.fragment.passwordInput.getText().length() > 0) {
			this.fragment.passwordClearButton.setEnabled(true);
		} else {
			this.fragment.passwordClearButton.setEnabled(false);
		}
		// Runs after the clear button state is set, on every edit.
		PhoneBindFragment.reg(this.fragment);
	}
}

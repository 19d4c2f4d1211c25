/*
 * Reacts to edits of the phone field. It toggles the clear icon and the clear button by whether
 * any text exists, and it enables sending a code only at an exact length. It then re-checks the
 * bind button.
 */
package com.fenrotec.fragment;

import android.view.View;

import com.fenrotec.view.QGEditText;

final class PhoneInputWatcher implements QGEditText.TextChangeListener {
	private PhoneBindFragment fragment;

	PhoneInputWatcher(PhoneBindFragment paramPhoneBindFragment) {
		this.fragment = paramPhoneBindFragment;
	}

	@Override
	public final void onTextChanged(CharSequence text) {
		// The clear icon shows for any text and goes when empty.
		this.fragment.phoneClearView.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void afterTextChanged() {
		if (this.fragment.phoneInput.getText().length() > 0) {
			this.fragment.phoneClearButton.setEnabled(true);
		} else {
			this.fragment.phoneClearButton.setEnabled(false);
		}
		// Only exactly 11 characters enables sending; for example, 10 or 12 characters disable it.
		if (this.fragment.phoneInput.getText().length() == 11) {
			this.fragment.sendCodeButton.setEnabled(true);
		} else {
			this.fragment.sendCodeButton.setEnabled(false);
		}
		PhoneBindFragment.updateBindButton(this.fragment);
	}
}

package com.fenrotec.fragment;

import com.fenrotec.view.QGEditText;

/**
 * Keeps the phone field's clear icon, clear button and send-code button in step with the text.
 */
final class PhoneInputWatcher implements QGEditText.TextChangeListener {
	private PhoneBindFragment fragment;

	PhoneInputWatcher(PhoneBindFragment paramPhoneBindFragment) {
		this.fragment = paramPhoneBindFragment;
	}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence) {
		PhoneBindFragment localPhoneBindFragment2;
		int i;
		PhoneBindFragment localPhoneBindFragment1;
		// The clear icon shows (0, visible) for any text and goes (8, gone) when empty.
		if (paramCharSequence.length() > 0) {
			localPhoneBindFragment2 = this.fragment;
			i = 0;
			localPhoneBindFragment1 = localPhoneBindFragment2;
		} else {
			i = 8;
			localPhoneBindFragment1 = this.fragment;
		}
		localPhoneBindFragment1.phoneClearView.setVisibility(i);
	}

	@Override
	public final void afterTextChanged() {
		if (this.fragment.phoneInput.getText().length() > 0) {
			this.fragment.phoneClearButton.setEnabled(true);
		} else {
			this.fragment.phoneClearButton.setEnabled(false);
		}
		// Send-code is enabled only at exactly 11 characters; 10 or 12 leave it disabled.
		if (this.fragment.phoneInput.getText().length() == 11) {
			this.fragment.sendCodeButton.setEnabled(true);
		} else {
			this.fragment.sendCodeButton.setEnabled(false);
		}
		// Runs after both button states are set, on every edit.
		PhoneBindFragment.reg(this.fragment);
	}
}

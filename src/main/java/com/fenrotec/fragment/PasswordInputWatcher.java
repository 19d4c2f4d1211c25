package com.fenrotec.fragment;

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
		PhoneBindFragment localPhoneBindFragment2;
		int i;
		PhoneBindFragment localPhoneBindFragment1;
		// The clear icon shows (0) for any text and goes (8) when empty.
		if (paramCharSequence.length() > 0) {
			localPhoneBindFragment2 = this.fragment;
			i = 0;
			localPhoneBindFragment1 = localPhoneBindFragment2;
		} else {
			i = 8;
			localPhoneBindFragment1 = this.fragment;
		}
		localPhoneBindFragment1.passwordClearView.setVisibility(i);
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

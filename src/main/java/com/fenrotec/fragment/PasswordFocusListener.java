package com.fenrotec.fragment;

import android.view.View;

import com.fenrotec.view.QGEditText;

final class PasswordFocusListener implements QGEditText.FocusChangeListener {
	private PhoneBindFragment fragment;

	PasswordFocusListener(PhoneBindFragment paramPhoneBindFragment) {
		this.fragment = paramPhoneBindFragment;
	}

	@Override
	public final void onFocusChange(boolean paramBoolean) {
		// Losing focus always hides and disables clear; gaining focus restores it only when the
		// password is non-empty.
		if (!paramBoolean) {
			this.fragment.passwordClearView.setVisibility(View.GONE);
			this.fragment.passwordClearButton.setEnabled(false);
		} else if (this.fragment.passwordInput.getText().length() > 0) {
			this.fragment.passwordClearView.setVisibility(View.VISIBLE);
			this.fragment.passwordClearButton.setEnabled(true);
		}
	}
}

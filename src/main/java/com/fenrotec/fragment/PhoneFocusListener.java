/*
 * Shows the phone field's clear icon and enables its clear button only while the field has focus
 * and holds text.
 */
package com.fenrotec.fragment;

import android.view.View;

import com.fenrotec.view.QGEditText;

final class PhoneFocusListener implements QGEditText.FocusChangeListener {
	private PhoneBindFragment fragment;

	PhoneFocusListener(PhoneBindFragment paramPhoneBindFragment) {
		this.fragment = paramPhoneBindFragment;
	}

	@Override
	public final void onFocusChange(boolean hasFocus) {
		if (!hasFocus) {
			this.fragment.phoneClearView.setVisibility(View.GONE);
			this.fragment.phoneClearButton.setEnabled(false);
		} else if (this.fragment.phoneInput.getText().length() > 0) {
			this.fragment.phoneClearView.setVisibility(View.VISIBLE);
			this.fragment.phoneClearButton.setEnabled(true);
		}
	}
}

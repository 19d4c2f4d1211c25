/*
 * Keeps the clear control of PhoneBindFragment's code field in step with the field's focus,
 * reading and writing that fragment's package-visible views directly.
 */
package com.fenrotec.fragment;

import android.view.View;

import com.fenrotec.view.QGEditText;

final class CodeFocusListener implements QGEditText.FocusChangeListener {
	/**
	 * The page whose code field this listens to; its views are already looked up in onViewCreated
	 * before the listener is attached.
	 */
	private PhoneBindFragment fragment;

	CodeFocusListener(PhoneBindFragment paramPhoneBindFragment) {
		this.fragment = paramPhoneBindFragment;
	}

	@Override
	public final void onFocusChange(boolean hasFocus) {
		// Losing focus always hides and disables clear; gaining focus restores it only when the
		// code is non-empty.
		if (!hasFocus) {
			this.fragment.codeClearView.setVisibility(View.GONE);
			this.fragment.codeClearButton.setEnabled(false);
		} else if (this.fragment.codeInput.getText().length() > 0) {
			this.fragment.codeClearView.setVisibility(View.VISIBLE);
			this.fragment.codeClearButton.setEnabled(true);
		}
	}
}

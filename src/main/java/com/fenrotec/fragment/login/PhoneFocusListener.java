/*
 * Shows or hides the phone field's clear button and enables or disables its login button as focus
 * enters or leaves the field, writing to LoginFragment's views.
 */
package com.fenrotec.fragment.login;

import android.view.View;

import com.fenrotec.view.QGEditText;

final class PhoneFocusListener implements QGEditText.FocusChangeListener {
    private LoginFragment fragment;

    PhoneFocusListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onFocusChange(boolean hasFocus) {
        // Losing focus always hides and disables. Gaining focus restores both only when a number
        // has been typed.
        if (!hasFocus) {
            this.fragment.phoneClearButton.setVisibility(View.GONE);
            this.fragment.phoneLoginButton.setEnabled(false);
        } else if (this.fragment.phoneEdit.getText().length() > 0) {
            this.fragment.phoneLoginButton.setEnabled(true);
            this.fragment.phoneClearButton.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Shows or hides the password field's clear button and enables or disables its login button when
 * the field's focus changes, acting on views owned by LoginFragment.
 */
package com.fenrotec.fragment.login;

import android.view.View;

import com.fenrotec.view.QGEditText;

final class PasswordFocusListener implements QGEditText.FocusChangeListener {
    private LoginFragment fragment;

    PasswordFocusListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onFocusChange(boolean hasFocus) {
        // Losing focus always hides and disables. Gaining focus restores both only when the field
        // holds text, and otherwise leaves them unchanged.
        if (!hasFocus) {
            this.fragment.passwordClearButton.setVisibility(View.GONE);
            this.fragment.passwordLoginButton.setEnabled(false);
        } else if (this.fragment.passwordEdit.getText().length() > 0) {
            this.fragment.passwordLoginButton.setEnabled(true);
            this.fragment.passwordClearButton.setVisibility(View.VISIBLE);
        }
    }
}

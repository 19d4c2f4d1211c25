/*
 * Shows or hides the account field's clear button and enables or disables its login button as the
 * field gains or loses focus, writing straight to views held by LoginFragment.
 */
package com.fenrotec.fragment.login;

import android.view.View;

import com.fenrotec.view.QGEditText;

final class AccountFocusListener implements QGEditText.FocusChangeListener {
    private LoginFragment fragment;

    AccountFocusListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onFocusChange(boolean hasFocus) {
        // Losing focus always hides the clear button and disables login. Regaining focus restores
        // both only when the field has text, so an empty focused field keeps its current state.
        if (!hasFocus) {
            this.fragment.accountClearButton.setVisibility(View.GONE);
            this.fragment.accountLoginButton.setEnabled(false);
        } else if (this.fragment.accountEdit.getText().length() > 0) {
            this.fragment.accountClearButton.setVisibility(View.VISIBLE);
            this.fragment.accountLoginButton.setEnabled(true);
        }
    }
}

/*
 * Shows or hides the code field's clear button and enables or disables its login button as the
 * field gains or loses focus, updating views held by LoginFragment.
 */
package com.fenrotec.fragment.login;

import android.view.View;

import com.fenrotec.view.QGEditText;

final class CodeFocusListener implements QGEditText.FocusChangeListener {
    private LoginFragment fragment;

    CodeFocusListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onFocusChange(boolean hasFocus) {
        // Losing focus always hides and disables. Gaining focus restores both only when the field
        // already holds text.
        if (!hasFocus) {
            this.fragment.codeClearButton.setVisibility(View.GONE);
            this.fragment.codeLoginButton.setEnabled(false);
        } else if (this.fragment.codeEdit.getText().length() > 0) {
            this.fragment.codeClearButton.setVisibility(View.VISIBLE);
            this.fragment.codeLoginButton.setEnabled(true);
        }
    }
}

/*
 * Keeps the password field's clear button and login button consistent with its text during typing,
 * then has LoginFragment.updateButtonStates recompute the shared buttons.
 */
package com.fenrotec.fragment.login;

import android.view.View;

import com.fenrotec.view.QGEditText;

final class PasswordInputWatcher implements QGEditText.TextChangeListener {
    private LoginFragment fragment;

    PasswordInputWatcher(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence) {
        // Decides from the charSequence argument, while afterTextChanged reads the field's current
        // text.
        this.fragment.passwordClearButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void afterTextChanged() {
        if (this.fragment.passwordEdit.getText().length() > 0) {
            this.fragment.passwordLoginButton.setEnabled(true);
        } else {
            this.fragment.passwordLoginButton.setEnabled(false);
        }
        // Runs last on every change, once this field's own login button reflects the new text.
        LoginFragment.updateButtonStates(this.fragment);
    }
}

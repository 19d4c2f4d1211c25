/*
 * Keeps the account field's clear button and login button in step with its text while the user
 * types, then hands over to LoginFragment.updateButtonStates for the shared buttons.
 */
package com.fenrotec.fragment.login;

import android.view.View;

import com.fenrotec.view.QGEditText;

final class AccountInputWatcher implements QGEditText.TextChangeListener {
    private LoginFragment fragment;

    AccountInputWatcher(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence) {
        // Decides from the charSequence argument, while afterTextChanged below reads the field's
        // current text instead.
        this.fragment.accountClearButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void afterTextChanged() {
        if (this.fragment.accountEdit.getText().length() > 0) {
            this.fragment.accountLoginButton.setEnabled(true);
        } else {
            this.fragment.accountLoginButton.setEnabled(false);
        }
        // Runs last on every change, after this field's own login button has been set.
        LoginFragment.updateButtonStates(this.fragment);
    }
}

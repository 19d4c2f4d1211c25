/*
 * Keeps the verification-code field's clear button and login button matched to its content as the
 * user types, then lets LoginFragment.updateButtonStates recompute the shared buttons.
 */
package com.fenrotec.fragment.login;

import android.view.View;

import com.fenrotec.view.QGEditText;

final class CodeInputWatcher implements QGEditText.TextChangeListener {
    private LoginFragment fragment;

    CodeInputWatcher(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence) {
        // Decides from the charSequence argument, while afterTextChanged reads the field's current
        // text.
        this.fragment.codeClearButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void afterTextChanged() {
        if (this.fragment.codeEdit.getText().length() > 0) {
            this.fragment.codeLoginButton.setEnabled(true);
        } else {
            this.fragment.codeLoginButton.setEnabled(false);
        }
        // Runs last on every change, after this field's own login button has been set.
        LoginFragment.updateButtonStates(this.fragment);
    }
}

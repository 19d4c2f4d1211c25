package com.fenrotec.fragment.login;

import com.fenrotec.view.QGEditText;

final class PasswordInputWatcher implements QGEditText.TextChangeListener {
    private LoginFragment fragment;

    PasswordInputWatcher(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence) {
        int i = charSequence.length() > 0 ? 0 : 8;
        this.fragment.passwordClearButton.setVisibility(i);
    }

    @Override
    public final void afterTextChanged() {
        if (this.fragment.passwordEdit.getText().length() > 0) {
            this.fragment.passwordLoginButton.setEnabled(true);
        } else {
            this.fragment.passwordLoginButton.setEnabled(false);
        }
        LoginFragment.updateButtonStates(this.fragment);
    }
}

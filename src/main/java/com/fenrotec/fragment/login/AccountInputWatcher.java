package com.fenrotec.fragment.login;

import com.fenrotec.view.QGEditText;

final class AccountInputWatcher implements QGEditText.TextChangeListener {
    private LoginFragment fragment;

    AccountInputWatcher(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence) {
        int i = charSequence.length() > 0 ? 0 : 8;
        this.fragment.accountClearButton.setVisibility(i);
    }

    @Override
    public final void afterTextChanged() {
        if (this.fragment.accountEdit.getText().length() > 0) {
            this.fragment.accountLoginButton.setEnabled(true);
        } else {
            this.fragment.accountLoginButton.setEnabled(false);
        }
        LoginFragment.updateButtonStates(this.fragment);
    }
}

package com.fenrotec.fragment.login;

import com.fenrotec.view.QGEditText;

final class AccountFocusListener implements QGEditText.FocusChangeListener {
    private LoginFragment fragment;

    AccountFocusListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            this.fragment.accountClearButton.setVisibility(8);
            this.fragment.accountLoginButton.setEnabled(false);
        } else if (this.fragment.accountEdit.getText().length() > 0) {
            this.fragment.accountClearButton.setVisibility(0);
            this.fragment.accountLoginButton.setEnabled(true);
        }
    }
}

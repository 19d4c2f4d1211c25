package com.fenrotec.fragment.login;

import com.fenrotec.view.QGEditText;

final class CodeFocusListener implements QGEditText.FocusChangeListener {
    private LoginFragment fragment;

    CodeFocusListener(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onFocusChange(boolean hasFocus) {
        if (!hasFocus) {
            this.fragment.codeClearButton.setVisibility(8);
            this.fragment.codeLoginButton.setEnabled(false);
        } else if (this.fragment.codeEdit.getText().length() > 0) {
            this.fragment.codeClearButton.setVisibility(0);
            this.fragment.codeLoginButton.setEnabled(true);
        }
    }
}

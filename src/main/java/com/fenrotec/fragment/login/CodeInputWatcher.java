package com.fenrotec.fragment.login;

import com.fenrotec.view.QGEditText;

final class CodeInputWatcher implements QGEditText.TextChangeListener {
    private LoginFragment fragment;

    CodeInputWatcher(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence) {
        int i = charSequence.length() > 0 ? 0 : 8;
        this.fragment.codeClearButton.setVisibility(i);
    }

    @Override
    public final void afterTextChanged() {
        if (this.fragment.codeEdit.getText().length() > 0) {
            this.fragment.codeLoginButton.setEnabled(true);
        } else {
            this.fragment.codeLoginButton.setEnabled(false);
        }
        LoginFragment.updateButtonStates(this.fragment);
    }
}

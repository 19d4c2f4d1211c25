package com.fenrotec.fragment.login;

import com.fenrotec.view.QGEditText;

final class PhoneInputWatcher implements QGEditText.TextChangeListener {
    private LoginFragment fragment;

    PhoneInputWatcher(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence) {
        int i = charSequence.length() > 0 ? 0 : 8;
        this.fragment.phoneClearButton.setVisibility(i);
    }

    @Override
    public final void afterTextChanged() {
        if (this.fragment.phoneEdit.getText().length() > 0) {
            this.fragment.phoneLoginButton.setEnabled(true);
        } else {
            this.fragment.phoneLoginButton.setEnabled(false);
        }
        // the code can only be requested for a full 11-digit number
        if (this.fragment.phoneEdit.getText().length() == 11) {
            this.fragment.sendCodeButton.setEnabled(true);
        } else {
            this.fragment.sendCodeButton.setEnabled(false);
        }
        LoginFragment.updateButtonStates(this.fragment);
    }
}

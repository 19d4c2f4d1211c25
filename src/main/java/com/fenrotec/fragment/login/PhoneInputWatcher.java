/*
 * Tracks the phone-number field as the user types. The clear button follows whether any text
 * exists, and the login button follows whether the field is empty. The send-code button is enabled
 * only at exactly 11 characters, and LoginFragment then recomputes its shared button states.
 */
package com.fenrotec.fragment.login;

import android.view.View;

import com.fenrotec.view.QGEditText;

final class PhoneInputWatcher implements QGEditText.TextChangeListener {
    private LoginFragment fragment;

    PhoneInputWatcher(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence) {
        this.fragment.phoneClearButton.setVisibility(charSequence.length() > 0 ? View.VISIBLE : View.GONE);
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
            // Any other length, for example 10 or 12 characters, keeps sending disabled. The count
            // is of characters, so digits are not checked here.
            this.fragment.sendCodeButton.setEnabled(false);
        }
        // Runs last, after both the login and send-code buttons reflect the new text.
        LoginFragment.updateButtonStates(this.fragment);
    }
}

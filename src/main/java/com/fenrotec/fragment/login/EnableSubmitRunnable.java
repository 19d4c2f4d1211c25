/*
 * Re-enables the fragment's okLoginButton when run. It holds no state besides the fragment
 * reference.
 */
package com.fenrotec.fragment.login;

final class EnableSubmitRunnable implements Runnable {
    private LoginFragment fragment;

    EnableSubmitRunnable(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void run() {
        this.fragment.okLoginButton.setEnabled(true);
    }
}

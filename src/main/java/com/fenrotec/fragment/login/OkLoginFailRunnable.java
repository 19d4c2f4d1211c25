/*
 * Runs on the UI thread after a one-tap login fails and swaps the one-tap layout for a manual
 * login form. When QGConfig reports phone support, the phone layout and phone tab are shown and
 * accountOnlyMode is cleared. Otherwise only the account tab remains and accountOnlyMode is set.
 * The content layout is made visible in both cases.
 */
package com.fenrotec.fragment.login;

import android.view.View;

import com.fenrotec.QGConfig;

final class OkLoginFailRunnable implements Runnable {
    private OkLoginCallback callback;

    OkLoginFailRunnable(OkLoginCallback okLoginCallback) {
        this.callback = okLoginCallback;
    }

    @Override
    public final void run() {
        // oneKeyLayout is hidden either way; only the choice between the phone form and the
        // account form depends on the config.
        if (QGConfig.isSupportPhone()) {
            this.callback.fragment.oneKeyLayout.setVisibility(View.GONE);
            this.callback.fragment.phoneLayout.setVisibility(View.VISIBLE);
            this.callback.fragment.phoneTab.setVisibility(View.VISIBLE);
            this.callback.fragment.accountTab.setVisibility(View.GONE);
            this.callback.fragment.accountOnlyMode = false;
        } else {
            this.callback.fragment.oneKeyLayout.setVisibility(View.GONE);
            this.callback.fragment.phoneLayout.setVisibility(View.GONE);
            this.callback.fragment.phoneTab.setVisibility(View.GONE);
            this.callback.fragment.accountTab.setVisibility(View.VISIBLE);
            this.callback.fragment.accountOnlyMode = true;
        }
        this.callback.fragment.contentLayout.setVisibility(View.VISIBLE);
    }
}

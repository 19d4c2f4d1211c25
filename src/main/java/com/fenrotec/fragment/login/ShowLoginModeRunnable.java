/*
 * Switches the login screen from the one-tap layout to the manual form chosen by
 * QGConfig.isSupportPhone. That is either the phone layout and tab with accountOnlyMode false, or
 * the account tab alone with accountOnlyMode true.
 */
package com.fenrotec.fragment.login;

import android.view.View;

import com.fenrotec.QGConfig;

final class ShowLoginModeRunnable implements Runnable {
    private LoginFragment fragment;

    ShowLoginModeRunnable(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void run() {
        // oneKeyLayout is hidden on both branches; the config only picks which form and tab
        // replace it.
        if (QGConfig.isSupportPhone()) {
            this.fragment.oneKeyLayout.setVisibility(View.GONE);
            this.fragment.phoneLayout.setVisibility(View.VISIBLE);
            this.fragment.phoneTab.setVisibility(View.VISIBLE);
            this.fragment.accountTab.setVisibility(View.GONE);
            this.fragment.accountOnlyMode = false;
        } else {
            this.fragment.oneKeyLayout.setVisibility(View.GONE);
            this.fragment.phoneLayout.setVisibility(View.GONE);
            this.fragment.phoneTab.setVisibility(View.GONE);
            this.fragment.accountTab.setVisibility(View.VISIBLE);
            this.fragment.accountOnlyMode = true;
        }
        // The content layout is revealed last in either case, after the right form and tab are in
        // place.
        this.fragment.contentLayout.setVisibility(View.VISIBLE);
    }
}

package com.fenrotec.fragment.login;

import com.fenrotec.QGConfig;

final class ShowLoginModeRunnable implements Runnable {
    private LoginFragment fragment;

    ShowLoginModeRunnable(LoginFragment loginFragment) {
        this.fragment = loginFragment;
    }

    @Override
    public final void run() {
        if (QGConfig.isSupportPhone()) {
            this.fragment.oneKeyLayout.setVisibility(8);
            this.fragment.phoneLayout.setVisibility(0);
            this.fragment.phoneTab.setVisibility(0);
            this.fragment.accountTab.setVisibility(8);
            this.fragment.accountOnlyMode = false;
        } else {
            this.fragment.oneKeyLayout.setVisibility(8);
            this.fragment.phoneLayout.setVisibility(8);
            this.fragment.phoneTab.setVisibility(8);
            this.fragment.accountTab.setVisibility(0);
            this.fragment.accountOnlyMode = true;
        }
        this.fragment.contentLayout.setVisibility(0);
    }
}

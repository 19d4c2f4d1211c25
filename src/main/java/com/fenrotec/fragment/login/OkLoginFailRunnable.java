package com.fenrotec.fragment.login;

import com.fenrotec.QGConfig;

final class OkLoginFailRunnable implements Runnable {
    private OkLoginCallback callback;

    OkLoginFailRunnable(OkLoginCallback okLoginCallback) {
        this.callback = okLoginCallback;
    }

    @Override
    public final void run() {
        if (QGConfig.isSupportPhone()) {
            this.callback.fragment.oneKeyLayout.setVisibility(8);
            this.callback.fragment.phoneLayout.setVisibility(0);
            this.callback.fragment.phoneTab.setVisibility(0);
            this.callback.fragment.accountTab.setVisibility(8);
            this.callback.fragment.accountOnlyMode = false;
        } else {
            this.callback.fragment.oneKeyLayout.setVisibility(8);
            this.callback.fragment.phoneLayout.setVisibility(8);
            this.callback.fragment.phoneTab.setVisibility(8);
            this.callback.fragment.accountTab.setVisibility(0);
            this.callback.fragment.accountOnlyMode = true;
        }
        this.callback.fragment.contentLayout.setVisibility(0);
    }
}

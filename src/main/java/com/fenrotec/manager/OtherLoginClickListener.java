/*
 * Closes the one-tap login page when the other-login button is tapped and reports failure with
 * "other", so the caller can tell it from "close".
 */
package com.fenrotec.manager;

import android.view.View;

/**
 * 其他登录方式点击监听器
 * 处理从免密登录切换到其他登录方式的点击事件
 */
final class OtherLoginClickListener implements View.OnClickListener {
    private LoginViewDelegate delegate;


    OtherLoginClickListener(LoginViewDelegate loginViewDelegate) {
        delegate = loginViewDelegate;
    }


    @Override
    public void onClick(View v) {
        delegate.owner.authHelper.quitLoginPage();
        delegate.owner.okLoginCallback.onFailed("other");
    }
}

/*
 * Closes the one-tap login page when its close button is tapped and reports failure with "close",
 * where the other-login button reports "other".
 */
package com.fenrotec.manager;

import android.view.View;

/**
 * 关闭按钮点击监听器
 * 处理免密登录页面关闭按钮点击事件
 */
final class CloseClickListener implements View.OnClickListener {
    private LoginViewDelegate delegate;


    CloseClickListener(LoginViewDelegate loginViewDelegate) {
        delegate = loginViewDelegate;
    }


    @Override
    public void onClick(View v) {
        delegate.owner.authHelper.quitLoginPage();
        delegate.owner.okLoginCallback.onFailed("close");
    }
}

/*
 * Attaches click handlers to the custom views of the one-tap phone login page once the auth
 * library has built them; both handlers reach ThirdLoginManager through owner.
 */
package com.fenrotec.manager;

import android.content.Context;
import android.view.View;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.fenrotec.utils.ResourceUtils;

/**
 * 登录视图代理类
 * 处理登录页面关闭按钮和其他登录方式按钮的点击事件
 */
final class LoginViewDelegate extends AbstractPnsViewDelegate {
    final ThirdLoginManager owner;
    private Context context;


    LoginViewDelegate(ThirdLoginManager owner, Context context) {
        this.owner = owner;
        this.context = context;
    }


    @Override
    public final void onViewCreated(View view) {
        // Views are found by resource name at run time through ResourceUtils, not by generated R
        // constants.
        findViewById(ResourceUtils.getResourceId(context, "R.id.btn_close")).setOnClickListener(new CloseClickListener(this));
        findViewById(ResourceUtils.getResourceId(context, "R.id.qg_goto_other")).setOnClickListener(new OtherLoginClickListener(this));
    }
}

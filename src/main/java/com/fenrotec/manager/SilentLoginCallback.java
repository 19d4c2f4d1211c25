/*
 * Finishes a silent login from the server reply. An id of 40040 with a non-zero age stops the
 * flow: a non-closable anti-addiction dialog is shown and failure is reported. Otherwise the
 * account name and token are saved. TempActivty is started for short tokens and for accounts that
 * need a real-name step, and the slider bar is shown for the others. The caller's callback then
 * gets onSuccess before the login manager finishes the login. Request failures go to the callback
 * and are also shown as a toast.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrotec.activity.TempActivty;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.entity.InitData;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.net.ApiCallback;
import com.fenrotec.view.AlertDialog;

public final class SilentLoginCallback extends ApiCallback {

    private LoginManager2 loginManager;
    private Activity activity;
    private QGCallBack callback;

    public SilentLoginCallback(LoginManager2 loginManager, Activity activity, QGCallBack callback) {
        this.loginManager = loginManager;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object o) {
        QGUserInfo userInfo;
        QGUserInfo result = (QGUserInfo) o;
        // Set before any check, so a login blocked by anti-addiction still leaves the flag at "1".
        LoginManager2.getInstance().loginFlag = "1";
        // Both conditions are needed: id 40040 with an age of 0 continues as a normal login.
        if (result.getId() == 40040 && result.getuAge() != 0) {
            String message = result.getMessage();
            String title = "防沉迷提示";
            String confirmText = "";
            String cancelText = "退出游戏";
            // Read from the userInfo extra stored in RequestManager, not from this result; it only
            // decides the confirm label.
            userInfo = (QGUserInfo) RequestManager.getInstance().getExtra("userInfo");
            // Only a non-zero checkrealname gives the dialog a "我知道了" confirm label; otherwise the
            // label stays empty.
            if (userInfo.getCheckrealname() != 0) {
                confirmText = "我知道了";
            }
            AlertDialog dialog = new AntiAddictionDialog(loginManager, loginManager.context, null, title, message, confirmText, cancelText);
            dialog.setClickListener(new AntiAddictionListener(loginManager, dialog, activity));
            dialog.hideClose();
            dialog.show();
            // Failure is reported right away, while the dialog is still on screen; what happens
            // next depends on the button the user picks.
            this.callback.onFailed(result.getMessage());
            return;
        }
        InitData initData = (InitData) RequestManager.getInstance().getExtra("initData");
        if (initData != null) {
            initData.getRealNameNode();
        }
        userInfo = (QGUserInfo) o;
        String username = userInfo.getUserdata().getUsername();
        String usertoken = userInfo.getUserdata().getUpwd();
        // upwd is preferred as the saved token; authtoken is used only when upwd is empty.
        if (TextUtils.isEmpty(usertoken)) {
            usertoken = userInfo.getAuthtoken();
        }
        LoginManager2.saveAccount(this.activity, username, usertoken);
        // Example: a 20-character token starts TempActivty with from=slienceLogin_tryplay, while a
        // 32-character one does not. This check does not end the method, so the real-name branch
        // below can start a second activity.
        if (usertoken.length() < 32) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("from", "slienceLogin_tryplay");
            intent.putExtras(bundle);
            intent.setClass(this.activity, TempActivty.class);
            this.loginManager.context.startActivity(intent);
        }
        // A checkrealname of 0 or -1 shows the slider bar; any other value starts TempActivty with
        // from=slienceLogin_cert.
        if (userInfo.getCheckrealname() == 0 || userInfo.getCheckrealname() == -1) {
            SliderBarV2Manager.getInstance(this.activity).show();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("from", "slienceLogin_cert");
            intent.putExtras(bundle);
            intent.setClass(this.activity, TempActivty.class);
            this.loginManager.context.startActivity(intent);
        }
        // The callback hears of success before finishLogin runs on the login manager.
        this.callback.onSuccess();
        this.loginManager.finishLogin();
    }

    @Override
    public final void onFailed(int i, String msg) {
        // The failure goes to the callback first and is then shown to the user as a long toast.
        this.callback.onFailed(msg);
        Toast.makeText(this.loginManager.context, msg, Toast.LENGTH_LONG).show();
    }
}

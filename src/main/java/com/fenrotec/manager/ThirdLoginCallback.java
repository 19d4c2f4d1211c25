/*
 * Handles the server's reply to a third-party login. On success it sets LoginManager2's
 * loginAction from the login type. In the SDK flow it passes the user info to ThirdLoginManager's
 * login callback; otherwise it saves the account and, when activation is needed, pushes an
 * activation fragment. Failures go to that callback or to LoginManager2.onLoginFailed.
 */
package com.fenrotec.manager;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.fragment.login.AccountActivateFragment;
import com.fenrotec.net.ApiCallback;

final class ThirdLoginCallback extends ApiCallback {
    private ThirdLoginManager manager;
    private String loginType;

    ThirdLoginCallback(ThirdLoginManager thirdLoginManager, String type) {
        manager = thirdLoginManager;
        loginType = type;
    }

    @Override
    public final void onSuccess(final Object objectSuccess) {
        QGUserInfo qgUserInfo = (QGUserInfo) objectSuccess;
        // Type 19 sets action 7, 5 sets 4, 4 sets 5 and 18 sets 6; any other type keeps the
        // previous loginAction.
        if (loginType.equals("19")) {
            LoginManager2.getInstance().loginAction = "7";
        } else if (loginType.equals("5")) {
            LoginManager2.getInstance().loginAction = "4";
        } else if (loginType.equals("4")) {
            LoginManager2.getInstance().loginAction = "5";
        } else if (loginType.equals("18")) {
            LoginManager2.getInstance().loginAction = "6";
        }
        // In the SDK flow with no login callback set, neither branch runs and the result is
        // dropped.
        if (manager.loginCallback != null && LoginManager2.getInstance().isFromSDK) {
            manager.loginCallback.onLoginSuccess(qgUserInfo);
        } else if (!LoginManager2.getInstance().isFromSDK) {
            try {
                String username = qgUserInfo.getUserdata().getUsername();
                String authtoken = qgUserInfo.getAuthtoken();
                ThirdLoginManager.saveLoginAccount(manager.activity, username, authtoken);
                // The activation fragment is pushed only when needActive equals 1; otherwise
                // saving the account is the whole effect.
                boolean isNeedActive = (null != qgUserInfo && qgUserInfo.getUserdata().getNeedActive() == 1);
                if (isNeedActive) {//待激活账号
                    ContentFragment fragment = new AccountActivateFragment();
                    fragment.setToken(qgUserInfo.getAuthtoken());
                    FragmentStackManager.getInstance((FragmentActivity) manager.activity).addFragment(fragment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public final void onFailed(final int code, final String message) {
        Log.e("quickgame", "thridLogin onFailed ： " + message);
        // As on success, the SDK flow with a null callback reports nothing.
        if (manager.loginCallback != null && LoginManager2.getInstance().isFromSDK) {
            manager.loginCallback.onResult(-1, message);
        } else if (!LoginManager2.getInstance().isFromSDK) {
            LoginManager2.getInstance().onLoginFailed(message);
        }
    }
}

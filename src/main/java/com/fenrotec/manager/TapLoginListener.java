/*
 * Login result listener for the Tap SDK: success hands the MAC key and access token to
 * ThirdLoginManager's thirdLogin, while failure and cancel are only logged and reach no callback.
 */
package com.fenrotec.manager;

import android.util.Log;

import com.tapsdk.bootstrap.account.TapLoginResultListener;
import com.tapsdk.bootstrap.exceptions.TapError;
import com.tds.common.entities.AccessToken;

/**
 * TapTap登录结果监听器
 * 处理TapTap平台登录的回调结果
 */
public final class TapLoginListener implements TapLoginResultListener {

    /**
     * The manager argument is ignored; success looks ThirdLoginManager up through getInstance.
     */
    public TapLoginListener(ThirdLoginManager thirdLoginManager) {
    }

    @Override
    public final void loginSuccess(AccessToken accessToken) {
        Log.d("quickgame", "TapBootstrap onLoginSuccess: " + accessToken.toJSON());
        try {
            // An exception thrown by thirdLogin is logged here and not passed on.
            ThirdLoginManager.getInstance().thirdLogin("19", accessToken.macKey, accessToken.accessToken);
        } catch (Exception e2) {
            e2.printStackTrace();
            Log.e("quickgame.ThirdManager", "thridLogin exception" + e2.toString());
        }
    }

    @Override
    public final void loginFail(TapError tapError) {
        Log.d("quickgame", " TapBootstrap onLoginError: " + tapError.getMessage());
    }

    @Override
    public final void loginCancel() {
        Log.d("quickgame", "TapBootstrap onLoginCancel");
    }
}

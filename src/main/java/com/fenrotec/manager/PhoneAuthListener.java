/*
 * Receives the phone-number auth token result: success JSON with the expected code closes the page
 * and starts a third-party login with the token, while failures close the page, show a toast and
 * pass the raw result to the login callback.
 */
package com.fenrotec.manager;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.TokenResultListener;

import org.json.JSONObject;

public final class PhoneAuthListener implements TokenResultListener {
    private ThirdLoginManager helper;
    private Context context;

    public PhoneAuthListener(ThirdLoginManager manager, Context context) {
        helper = manager;
        this.context = context;
    }

    @Override
    public final void onTokenSuccess(String s) {
        Log.d("quickgame", "PhoneNumberAuthHelper onTokenSuccess: " + s);
        try {
            JSONObject objFromString = new JSONObject(s);
            // Only this code proceeds; other success codes and unparsable JSON end silently,
            // leaving the page open.
            if (objFromString.optString("code").equals("600000")) {
                helper.authHelper.quitLoginPage();
                // The login goes through the static ThirdLoginManager.instance, not the helper
                // field.
                ThirdLoginManager.instance.thirdLogin("18", "0", objFromString.optString("token"));
                return;
            }
            objFromString.optString("smg");
        } catch (Exception e) {
        }
    }

    @Override
    public final void onTokenFailed(String s) {
        Log.e("quickgame", "onTokenFailed: " + s);
        helper.authHelper.hideLoginLoading();
        helper.authHelper.quitLoginPage();
        Toast.makeText(context, "授权失败,请尝其余登录方式", Toast.LENGTH_LONG).show();
        helper.okLoginCallback.onFailed(s);
    }


}

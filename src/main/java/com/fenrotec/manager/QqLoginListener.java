/*
 * Receives the QQ login UI result from the Tencent SDK. On completion it reads openid and
 * access_token from the JSON. It either logs in to the server through ThirdLoginManager or hands
 * the raw JSON to the login callback, depending on LoginManager2.isFromSDK.
 */
package com.fenrotec.manager;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

final class QqLoginListener implements IUiListener {
    private ThirdLoginManager manager;

    QqLoginListener(ThirdLoginManager thirdLoginManager) {
        manager = thirdLoginManager;
    }

    @Override
    public final void onComplete(final Object objectComplete) {
        Log.d("quickgame", " qq success");
        JSONObject value = (JSONObject) objectComplete;
        try {
            String openId = value.getString("openid");
            String accessToken = value.getString("access_token");
            // In the SDK flow the token goes to thirdLogin with an empty first argument; otherwise
            // the caller gets code 1 and the whole response.
            if (LoginManager2.getInstance().isFromSDK) {
                Log.d("quickgame", " qq success isFromSDK  1");
                manager.thirdLogin("", openId, accessToken);
            } else {
                Log.d("quickgame", " qq success isFromSDK  2");
                manager.loginCallback.onResult(1, value.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(final UiError uiError) {
        Log.d("quickgame", " qq onError: " + uiError.errorMessage);
        manager.loginCallback.onResult(-1, uiError.errorMessage);
    }

    @Override
    public final void onCancel() {
        // Cancel is only logged; the caller gets no result.
        Log.d("quickgame", " qq onCancel 1");
    }
}

/*
 * Handles a server reply that carries a QQ token as a JSON string. It extracts access_token and
 * openid, then either continues to thirdLogin or returns the raw reply to the login callback with
 * code 0.
 */
package com.fenrotec.manager;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenrotec.net.ApiCallback;
import com.fenrotec.utils.ResourceUtils;

public final class QqTokenCallback extends ApiCallback {
    private ThirdLoginManager manager;

    public QqTokenCallback(ThirdLoginManager thirdLoginManager) {
        manager = thirdLoginManager;
    }

    @Override
    public final void onSuccess(final Object objectSuccess) {
        String success = (String) objectSuccess;
        JSONObject jsonData;

        try {
            jsonData = new JSONObject(success);
            String accessToken = jsonData.getString("access_token");
            String openId = jsonData.getString("openid");
            if (LoginManager2.getInstance().isFromSDK) {
                manager.thirdLogin("", openId, accessToken);
            } else {
                manager.loginCallback.onResult(0, success);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            manager.loginCallback.onResult(-1, e.getMessage());
        }

    }

    @Override
    public final void onFailed(final int code, final String message) {
        // Failure only shows the message as a toast; the login callback is not called.
        ResourceUtils.showToast(manager.activity, message);
    }

}

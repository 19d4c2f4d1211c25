/*
 * optLogin wraps the caller's callback in an HttpRequest whose only job is to hand that callback
 * back, then posts the opt_key form without waiting. When okhttp answers, IqiyiLoginCallback
 * receives this proxy and that request.
 */
package com.fenrotec.iqiyilogin;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ICallback;
import com.iqiyi.passportsdk.model.UserInfo;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends the channel SDK's iQiyi passport request over okhttp: the one-tap login with the key the
 * iQiyi app handed over, to the passport server that Passport's server setting names.
 * IqiyiLoginCallback reads the reply and tells the request's callback, on okhttp's thread.
 */
public final class Proxy {
    private static final String OPT_LOGIN = "https://passport.iqiyi.com/apis/user/opt_login.action";
    /**
     * One client serves every call and is shared across instances, so okhttp pools its connections
     * and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public void optLogin(String optKey, final ICallback<UserInfo.LoginResponse> callback) {
        HttpRequest<UserInfo.LoginResponse> request = new HttpRequest<UserInfo.LoginResponse>() {
            @Override
            public ICallback getCallback() {
                return callback;
            }
        };
        // The fixed login address goes through Passport.serverUrl before use, and enqueue returns
        // at once, so optLogin itself gives no result.
        CLIENT.newCall(new Request.Builder().url(Passport.serverUrl(OPT_LOGIN)).post(new FormBody.Builder().add("opt_key", optKey).build()).build())
                .enqueue(new IqiyiLoginCallback(this, request));
    }
}

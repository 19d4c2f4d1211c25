/*
 * Handles the HTTP result of a passport login request and reports it to the callback held by the
 * HttpRequest. A transport failure passes its IOException on. A response body is parsed as JSON
 * and turned into a LoginResponse by IqiyiLoginParser, which is delivered through onSuccess. A
 * null parse result or any exception is reported as onFailed with null.
 */
package com.fenrotec.iqiyilogin;

import android.util.Log;

import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.model.UserInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

final class IqiyiLoginCallback implements Callback {

    private final HttpRequest request;

    IqiyiLoginCallback(Proxy proxy, HttpRequest request) {
        this.request = request;
    }

    @Override
    public final void onFailure(Call call, IOException ioException) {
        Log.d("quickgame_iqy","onFailure: ");
        // The IOException is forwarded as is, whereas every failure inside onResponse is reported
        // with null.
        request.getCallback().onFailed(ioException);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            ResponseBody body = response.body();
            JSONObject loginObject = new JSONObject(body.string());
            // Only the result code is logged; the response carries tokens and cookies
            Log.d("quickgame_iqy","onResponse: code: " + loginObject.optString("code"));
            IqiyiLoginParser parser = new IqiyiLoginParser(3);
            // parse catches its own errors and returns null, so a malformed login object reaches
            // onFailed(null) through the else branch below.
            UserInfo.LoginResponse loginResponse = parser.parse(loginObject);
            if(null != loginResponse) {
                request.getCallback().onSuccess(loginResponse);
            } else {
                request.getCallback().onFailed(null);
            }
        } catch (Exception e) {
            // Reached when reading the body or building the JSONObject throws; the exception is
            // only logged, and the callback sees null.
            request.getCallback().onFailed(null);
            Log.d("quickgame_iqy","onResponse: Exception: " + e.toString());
        }
    }
}

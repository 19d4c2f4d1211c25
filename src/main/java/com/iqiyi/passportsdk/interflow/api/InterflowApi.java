/*
 * Asynchronous passport and game API calls for cross-app login, each reporting through a
 * caller-supplied callback. generate_opt gets a token for the logged-in account, and opt_login
 * turns a token into a local login through LoginManager. requestAuthlist refreshes the package
 * allow-list kept by SignChecker, which InterflowService later checks callers against.
 * verifyGameSign signs a package's name and digest and asks the game API to authorize it.
 */
package com.iqiyi.passportsdk.interflow.api;

import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ICallback;
import com.iqiyi.passportsdk.iface.parser.PwdLoginParser;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterflowApi {
    //互通获取token
    public static void generate_opt(final GetInterflowTokenCallback callback){
        // A logged-out device still sends the request, with an empty cookie. The callback then
        // succeeds only if the reply carries A00000 and a non-empty opt_key.
        String authCookie = Passport.isLogin() ? PassportUtil.getAuthcookie() : "";
        HttpRequest<JSONObject> request = Passport.getHttpApi(IInterflowApi.class).generate_opt(authCookie);
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                // Anything short of code A00000 with a data object holding a non-empty opt_key
                // falls through to onFail. The callback is called without a null check, so it must
                // be non-null.
                if ("A00000".equals(code)){
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null){
                        String opt_key = data.optString("opt_key");
                        String expire = data.optString("expire");
                        if (!TextUtils.isEmpty(opt_key)){
                            callback.onGetInterflowToken(opt_key);
                            return;
                        }
                    }
                }
                callback.onFail();
            }

            @Override
            public void onFailed(Object object) {
                // Network failure is not told apart from a bad reply; both end in onFail.
                callback.onFail();
            }
        });
    }

    //互通登录
    public static void opt_login(String token, final RequestCallback requestCallback) {
        HttpRequest<UserInfo.LoginResponse> request = Passport.getHttpApi(IInterflowApi.class).opt_login(token);
        // PwdLoginParser in ACTION_OPT_LOGIN mode turns the raw reply into the LoginResponse that
        // onSuccess receives.
        request.parser(new PwdLoginParser(PwdLoginParser.ACTION_OPT_LOGIN)).request(new ICallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse result) {
                if (result != null) {
                    if (result.code.equals("A00000")) {
                        // User info is stored through LoginManager before the caller is notified,
                        // so the login state is already set when onSuccess runs.
                        LoginManager.getInstance().onGetUserInfo(result, "", "", false);
                        if (requestCallback != null) {
                            requestCallback.onSuccess();
                        }
                    } else {
                        if (requestCallback != null) {
                            requestCallback.onFailed(result.code, result.msg);
                        }
                    }
                } else {
                    // A null parse result is reported as onFailed(null, null). This keeps it apart
                    // from a server error code and from onNetworkError.
                    if (requestCallback != null) {
                        requestCallback.onFailed(null, null);
                    }
                }
            }

            @Override
            public void onFailed(Object o) {
                if (requestCallback != null) {
                    requestCallback.onNetworkError();
                }
            }
        });
    }


    public static void requestAuthlist(){
        // Network errors, codes other than A00000, and a value that is not a JSON array are all
        // ignored. In each case SignChecker keeps whatever list it already had.
        HttpRequest.create(JSONObject.class)
                .method(0)
                .url("https://puma-api.iqiyi.com/kestrel/fetch?key=passport-{authlist-[android]}")
                .request(new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        String code = jsonObject.optString("code");
                        if ("A00000".equals(code)){
                            // The list arrives as a JSON array encoded inside the string field
                            // value, so it needs a second parse.
                            String valuesStr = jsonObject.optString("value");
                            JSONArray jsonArray = null;
                            try {
                                jsonArray = new JSONArray(valuesStr);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jsonArray != null) {
                                SignChecker.setAuthorizedCallers(jsonArray);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object o) {

                    }
                });
    }

    /**
     * requestCallback is called with no null check and must be non-null. The TreeMap makes both
     * the digest string and the parameter list follow key order: packageMd5, packageName,
     * sign_key, time.
     */
    public static void verifyGameSign(String packageName, String packageMd5, final RequestCallback requestCallback) {
        List<NameValuePair> mNameValueList = new ArrayList();
        TreeMap<String,String> map = new TreeMap<>();
        map.put("packageName", packageName);
        map.put("packageMd5", packageMd5);
        // The timestamp is in whole seconds.
        map.put("time", System.currentTimeMillis()/1000 + "");
        map.put("sign_key", "YOUR_SIGN_KEY");
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<String,String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String,String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // Empty values are left out of both the digest and the request. For example,
            // packageName com.a, packageMd5 "" and time 100 give the string
            // packageName=com.a&sign_key=…&time=100.
            if (!TextUtils.isEmpty(value)) {
                stringBuilder.append(key).append("=").append(value).append("&");
                mNameValueList.add(new BasicNameValuePair(key, value));
            }
        }
        // The time entry is never empty, so the builder always ends in a '&' that can be removed
        // here.
        String beforMd5 = stringBuilder.deleteCharAt(stringBuilder.length()-1).toString();
        String token = PsdkUtils.md5(beforMd5);//token=md5 of the non-empty params sorted by key, joined as key=value with &
        mNameValueList.add(new BasicNameValuePair("token", token));
        HttpRequest.create(JSONObject.class)
                .url("https://gameapi.if.iqiyi.com/gameapk/GameApk.GameApkAuth")
                .method(1)
                .disableAddOtherParams()
                .params(mNameValueList)
                .request(new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        PassportLog.d("verifyGameSign", "json:%s", jsonObject.toString());
                        // Success needs ret 200 and data.code 200. Take ret 200 with data.code
                        // 403: the result is onFailed("403", data.message). If ret is not 200 or
                        // data is missing, the outer ret and msg are reported instead.
                        int ret = jsonObject.optInt("ret");
                        if (ret == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                int code = data.optInt("code");
                                if (code == 200) {
                                    requestCallback.onSuccess();
                                    return;
                                } else {
                                    requestCallback.onFailed(code + "", data.optString("message"));
                                    return;
                                }
                            }
                        }
                        requestCallback.onFailed(ret + "", jsonObject.optString("msg"));
                    }

                    @Override
                    public void onFailed(Object o) {
                        PassportLog.d("verifyGameSign", "onFailed");
                        requestCallback.onNetworkError();
                    }
                });
    }
}

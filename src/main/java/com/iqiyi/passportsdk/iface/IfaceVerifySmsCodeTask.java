/*
 * Builds the GET URL that asks the passport server to check an SMS verification code for a phone
 * number, and returns the server's JSON reply unchanged from parse. getUrl reads login state and
 * pending verification tokens from Passport, PassportUtil and LoginFlow, so those must be set
 * before it is called.
 */
package com.iqiyi.passportsdk.iface;

import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.json.JSONObject;

public class IfaceVerifySmsCodeTask extends AbsParser<JSONObject> {

    private final static String url = "https://passport.iqiyi.com/apis/phone/verify_mobile_authcode.action";

    public String getUrl(String auth_code, String phoneNumber, int request_type, String area_code) {
        // Stays empty unless the branch below fills it, so the query then carries authcookie with
        // no value.
        String auth_cookie = "";
        // request type 26 needs the logged-in user's authcookie
        if (request_type == 26 && Passport.isLogin()) {
            auth_cookie = PassportUtil.getAuthcookie();
        }
        // Only the auth code is passed through PsdkUtils.encoding; area code and phone number are
        // appended exactly as given, so callers pass values that are already URL-ready.
        StringBuilder builder = new StringBuilder(url).append("?")
                .append("area_code").append("=").append(area_code).append("&")
                .append("authCode").append("=").append(PsdkUtils.encoding(auth_code)).append("&")
                .append("cellphoneNumber").append("=").append(phoneNumber).append("&")
                .append("requestType").append("=").append(request_type).append("&")
                .append("authcookie").append("=").append(auth_cookie).append("&")
                .append("serviceId").append("=").append("1");
        // At most one token is added: the must-verify token wins over the new-device token, and
        // neither is sent when the must-verify token is empty and device verification is not
        // required.
        if(!TextUtils.isEmpty(LoginFlow.get().getMustverify_token())){
            builder.append("&").append("token").append("=").append(PsdkUtils.encoding(LoginFlow.get().getMustverify_token()));
        }else if(LoginFlow.get().isNeedVerifyDevice()){
            builder.append("&").append("token").append("=").append(PsdkUtils.encoding(LoginFlow.get().getNewdevice_token()));
        }
        return CommonParams.appendForGet(builder.toString());
    }

    @Override
    public JSONObject parse(JSONObject json) {
        return json;
    }
}

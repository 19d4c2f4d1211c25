/*
 * Declares the passport server's login calls as an annotated interface that HttpRequest.createApi
 * turns into a proxy. Each method call returns an unsent HttpRequest that already holds its
 * address, HTTP method and arguments. Every address is BASE plus a path. @Method 1 sends the
 * arguments as a POST form and 0 as a GET query, and each @Param names the field its argument
 * travels under. The caller still attaches a parser if it wants one and calls request, whose
 * callback gets the reply. AUTH_URL carries no annotations: IfaceAuthTask builds its GET address
 * from it directly.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.model.PersonalInfo;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

/**
 * The passport server's login calls that LoginManager makes, their addresses in this one place.
 */
public interface PassportApi {
    String BASE = "https://passport.iqiyi.com/apis/";
    /** The session check (IfaceAuthTask), a GET. */
    String AUTH_URL = BASE + "user/check_authcookie.action";

    /**
     * The proxy sends int arguments such as serviceId and fromSdk as decimal text, so serviceId 1
     * becomes "1", and it sends a null string argument as an empty value.
     */
    @Method(1)
    @Url(BASE + "reglogin/login.action")
    HttpRequest<UserInfo.LoginResponse> pwdLogin(@Param("area_code") String areaCode, @Param("email") String name,
                                                 @Param("passwd") String encPwd, @Param("vcode") String vcode,
                                                 @Param("QC005") String qc005, @Param("mac") String mac,
                                                 @Param("imei") String imei, @Param("envinfo") String envinfo,
                                                 @Param("serviceId") int serviceId, @Param("fromSDK") int fromSdk);

    @Method(1)
    @Url(BASE + "user/info.action")
    HttpRequest<PersonalInfo> info(@Param("authcookie") String authcookie, @Param("extra") int extra,
                                   @Param("mac") String mac, @Param("imei") String imei, @Param("serviceId") int serviceId);

    @Method(1)
    @Url(BASE + "reglogin/sms_login_or_register.action")
    HttpRequest<JSONObject> smsLoginOrRegister(@Param("area_code") String areaCode, @Param("cellphoneNumber") String phone,
                                               @Param("authCode") String authCode, @Param("requestType") int requestType,
                                               @Param("serviceId") int serviceId, @Param("imei") String imei,
                                               @Param("mac") String mac, @Param("envinfo") String envinfo);

    @Method(1)
    @Url(BASE + "user/logout.action")
    HttpRequest<JSONObject> logout(@Param("authcookie") String authcookie);

    @Method(1)
    @Url(BASE + "user/renew_authcookie.action")
    HttpRequest<JSONObject> renewAuthcookie(@Param("authcookie") String authcookie, @Param("envinfo") String envinfo);

    /**
     * Method 0, so the cookie and the common parameters go in the query string rather than a form
     * body.
     */
    @Method(0)
    @Url(BASE + "phone/verification_state.action")
    HttpRequest<JSONObject> queryVerificationState(@Param("authcookie") String authcookie);
}

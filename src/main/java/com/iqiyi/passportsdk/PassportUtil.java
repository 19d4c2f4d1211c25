/*
 * Reads the logged-in user's cookie, id, name, icon and phone state from Passport's current user,
 * and passes the login type through to the LoginManager singleton.
 */
package com.iqiyi.passportsdk;

import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PsdkUtils;

/** The current user's values, read from Passport's current user ("" or null when nobody is logged in). */
public class PassportUtil {

    public static String getAuthcookie() {
        return Passport.getCurrentUser().getAuthFromLoginResponse();
    }

    /**
     * Substitutes an empty response when no login response is held, so the getters below read its
     * defaults instead of throwing on null.
     */
    private static UserInfo.LoginResponse response() {
        UserInfo.LoginResponse response = Passport.getCurrentUser().getLoginResponse();
        return response != null ? response : new UserInfo.LoginResponse();
    }

    public static String getUserId() {
        return response().getUserId();
    }

    public static String getUserName() {
        return response().uname;
    }

    public static String getUserIcon() {
        return response().icon;
    }

    /** The preferences file kept per user id. */
    public static String getSpNameUserId() {
        // Each user id gets its own file name: for user id "123" the name ends in "_123".
        return "com.iqiyi.passportsdk.SharedPreferences_" + getUserId();
    }

    public static boolean isNeedBindPhone() {
        // True only while logged in with no phone on the login response, so a logged-out user is
        // never asked to bind.
        return Passport.isLogin() && PsdkUtils.isEmpty(response().phone);
    }

    public static int getLoginType() {
        return LoginManager.getInstance().getLoginType();
    }

    public static void setLoginType(int loginType) {
        LoginManager.getInstance().setLoginType(loginType);
    }
}

/*
 * Keeps one login session for the whole process. It sends password, SMS and auth-cookie requests
 * through the passport API and routes each parsed reply by its code to callback branches. On
 * success, onGetUserInfo builds a UserInfo, makes it the current user and writes matching WebView
 * cookies. logout and httpLogout undo this; a server logout that fails is kept in preferences so
 * handleLogoutInfo can retry it before the next profile refresh. Login type and phone-verification
 * state are cached in fields and also saved to shared preferences, and the listener given to
 * registerCallback hears about login, logout and profile changes.
 */
package com.iqiyi.passportsdk.login;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.util.AndroidRuntimeException;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.http.ICallback;
import com.iqiyi.passportsdk.iface.IfaceAuthTask;
import com.iqiyi.passportsdk.iface.parser.InfoParser;
import com.iqiyi.passportsdk.iface.parser.PwdLoginParser;
import com.iqiyi.passportsdk.internal.PsdkEncrypt;
import com.iqiyi.passportsdk.model.PersonalInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;
import com.iqiyi.passportsdk.register.LoginOrRegisterBySmsCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login Manager
 */

public final class LoginManager {
    /**
     * Preference key for the auth cookie of a server logout whose request failed. httpLogout
     * writes it on failure and removes it on success, and handleLogoutInfo reads it to retry.
     */
    private static final String LOGIN_OUT_INFO = "LOGIN_OUT_INFO";
    /**
     * Boolean written by saveActivated: true when the stored login response's activated field
     * equals "1", and false on logout.
     */
    public static final String LOGIN_MAIL_ACTIVATED = "LOGIN_MAIL_ACTIVATED";
    public static final String SNS_LOGIN_TYPE = "SNS_LOGIN_TYPE";
    /**
     * synCookies writes each of its cookies once for this domain and once for GAME_CENTER_DOMAIN.
     */
    private static final String QIYI_DOMAIN = ".iqiyi.com";
    private static final String GAME_CENTER_DOMAIN = ".pps.tv";
    public static final String VERIFICATION_STATE = "VERIFICATION_STATE";//手机是否验证
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, so renewAuthcookie asks the server for a new cookie at
     * most about once per day for each user id.
     */
    private static final long PERIOD_RENEW_AUTH = 1000L * 60 * 60 * 24;//刷新authcookie的间隔时间
    public static final int SHOW_PROGRRESS = 0;
    public static final int HIDE_PROGRRESS = 1;
    public static final int SHOW_VERIFICATION_PHONE = 2;
    public static final int SHOW_FREQUENT_OPERATION = 3;
    public static final int SHOW_TOAST_MSG = 4;
    public static final int FINISH_ACTIVITY = 5;
    /**
     * 手机已经验证
     */
    public static final int VERIFICATION_VERIFIED = 1;
    /**
     * 手机未验证
     */
    public static final int VERIFICATION_UNVERIFIED = 0;
    /**
     * Also the default read back when no state is stored, and the value set when
     * queryVerificationState gets any code other than the two it recognises.
     */
    public static final int VERIFICATION_UNKNOW = -1;
    /**
     * volatile so that the double-checked locking in getInstance never gives another thread a
     * partly constructed instance.
     */
    private static volatile LoginManager instance;
    /**
     * The -1 here is replaced at once, because the constructor loads the stored value.
     */
    private int loginType = -1;
    private int verificationState = -1;
    /**
     * Single listener that each registerCallback replaces; while it is null, login, logout and
     * profile-change events are not passed on.
     */
    private PassportCallback passportCallback;
    public static final String LOGIN_FROM_PLUG = "LOGIN_FROM_PLUG";

    /**
     * SOURCE retention makes this a lint check only; at run time setVerificationState still
     * accepts any int.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VERIFICATION_UNKNOW, VERIFICATION_UNVERIFIED, VERIFICATION_VERIFIED})
    public @interface VerificationState {

    }

    /**
     * Set only by loginByPassword and sent with every loginByPasswordAndVcode request, so a retry
     * with a verification code reuses the value from the first attempt; it is still null if
     * loginByPasswordAndVcode is called first.
     */
    private String mQC005;

    /**
     * Reads preferences through Passport.basecore(), so Passport must be set up before the first
     * getInstance call.
     */
    private LoginManager() {
        loginType = getLoginTypeFromSP();
        verificationState = getVerificationStateFromSP();
    }

    /**
     * Checks null once without the lock for speed, then again inside the lock so two racing
     * threads cannot each create an instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void registerCallback(PassportCallback callback) {
        this.passportCallback = callback;
    }

    /**
     * Starts a fresh password login: takes a new QC005 value and clears LoginFlow state, then
     * sends an empty verification code.
     */
    public void loginByPassword(final String area_code, final String name, String pwd, final PwdLoginCallback callback) {
        mQC005 = PsdkEncrypt.getQC005();
        LoginFlow.get().resetLoginState();
        loginByPasswordAndVcode(area_code, name, pwd, "", callback);
    }

    /**
     * The password is encrypted with PsdkEncrypt and the IMEI encoded before sending, and the
     * request times out after 6000 ms. Each reply branch stores what the next screen needs in
     * LoginFlow before it calls the matching callback method.
     */
    public void loginByPasswordAndVcode(final String area_code, final String name, String pwd, String vcode, final PwdLoginCallback callback) {
        HttpRequest<UserInfo.LoginResponse> request = Passport.getPassportApi().pwdLogin(area_code, name, PsdkEncrypt.encrypt(pwd), vcode, mQC005,
                Passport.getter().getMacAddress(),
                PsdkUtils.encoding(Passport.getter().getIMEI()),
                Passport.getter().getEnvinfo(),
                1, 1);
        PwdLoginParser parser = new PwdLoginParser(PwdLoginParser.ACTION_LOGIN);
        request.parser(parser).timeout(6000).request(new ICallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse data) {
                if (data != null) {
                    // Stored for every non-null reply before the code is checked, so the flag
                    // reflects the latest attempt even when login does not succeed.
                    LoginFlow.get().setInsecure_account(data.insecure_account == 1);
                    // P00803 keeps the reply token and the typed name as the new-device email,
                    // then asks the caller for the H5 new-device step.
                    if ("P00803".equals(data.code)) {
                        LoginFlow.get().setNewdevice_token(data.token, false);
                        LoginFlow.get().setNewdevice_email(name);
                        if (callback != null) {
                            callback.onNewDeviceH5();
                        }
                    } else if ("P00801".equals(data.code)) {//新设备登录
                        LoginFlow.get().setNewdevice_token(data.token, false);
                        LoginFlow.get().setNewdevice_phone(data.newdevice_phone);
                        LoginFlow.get().setNewdevice_areaCode(data.newdevice_area_code);
                        LoginFlow.get().setNeed_up_msg(data.need_up_msg);
                        LoginFlow.get().setRecommend_qrcode(data.recommend_qrcode);
                        LoginFlow.get().setMaster_device(data.master_device);
                        if (callback != null) {
                            callback.onNewDevice();
                        }
                    } else if ("P00807".equals(data.code)) {//手机没有验证
                        LoginFlow.get().setMustverify_token(data.token);
                        if (callback != null) {
                            callback.onMustVerifyPhone();
                        }
                    } else if ("P00908".equals(data.code)) {
                        if (callback != null) {
                            callback.onProtect(data.msg);
                        }
                    } else if ("P00107".equals(data.code)) {
                        if (callback != null) {
                            callback.onNeedVcode(data);
                        }
                    } else if ("A00000".equals(data.code)) {
                        onGetUserInfo(data, area_code, name, false);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailed(data);
                        }
                    }
                } else {
                    // A reply that parsed to null is reported as onFailed(null), which is kept
                    // apart from onNetworkError, the method used for transport failures.
                    if (callback != null) {
                        callback.onFailed(null);
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
    }

    /**
     * Signs in with an existing auth cookie by fetching the profile. isUpdate is taken before the
     * request: if a user is already logged in, onGetUserInfo keeps that user's account and area
     * code instead of the ones passed here, and does not send the login pingback or onLogin.
     */
    public void loginByAuth(String area_code, String name, String auth, RequestCallback callback) {
        final String areaCodeCache = area_code;
        final String nameCache = name;
        final String authCache = auth;
        final boolean isUpdate = Passport.isLogin();
        HttpRequest<PersonalInfo> request = Passport.getPassportApi()
                .info(auth, 0, Passport.getter().getMacAddress(), PsdkUtils.encoding(Passport.getter().getIMEI()),1);
        request.parser(new InfoParser()).request(new ICallback<PersonalInfo>() {
            @Override
            public void onSuccess(PersonalInfo data) {
                // A non-A00000 code is passed on with its message, A00000 stores the session, and
                // a null reply gives onFailed(null, null).
                if (data != null && !"A00000".equals(data.code)) {
                    if (callback != null) {
                        callback.onFailed(data.code, data.msg);
                    }
                } else if (data != null) {
                    LoginResponse loginResponse = PersonalInfo2LoginResponse(data);
                    // The profile reply carries no auth cookie, so the cookie sent with the
                    // request becomes cookie_qencry, the value that onGetUserInfo stores and
                    // writes as a cookie.
                    loginResponse.cookie_qencry = authCache;
                    onGetUserInfo(loginResponse, areaCodeCache, nameCache, isUpdate);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(null, null);
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

        });
    }

    /**
     * Does not store a session; it returns the authcookie and isNewUser from the reply and saves
     * the reply token in RegisterManager as the set-password token.
     */
    public void loginOrRegisterBySms(int requestType, String area_code, String phoneNumber, String authCode, final LoginOrRegisterBySmsCallback callback) {
        final HttpRequest<JSONObject> request = Passport.getPassportApi().smsLoginOrRegister(area_code, phoneNumber, authCode, requestType, 1,
                Passport.getter().getIMEI(), Passport.getter().getMacAddress(),Passport.getter().getEnvinfo());
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if ("A00000".equals(data.optString("code"))) {
                    JSONObject object = data.optJSONObject("data");
                    if (object != null) {
                        String authcookie = object.optString("authcookie");
                        // isNewUser defaults to true when the field is missing from the data
                        // object.
                        boolean isNewUser = object.optBoolean("isNewUser", true);
                        String token = object.optString("token");
                        RegisterManager.getInstance().setSetPwdToken(token);
                        if (callback != null) {
                            callback.onSuccess(authcookie, isNewUser);
                        }
                        // The return skips the failure report below; an A00000 reply with no
                        // "data" object falls through to onFailed with the reply's msg.
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailed(data.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            } 

        });
    }

    /**
     * 更新登录信息并校验登录状态
     *
     * @param authCallback
     */
    public void updateUserInfoAndAuthentication(@NonNull final RequestCallback authCallback) {
        // Retries any pending server logout first. Then, only while logged in, it refetches the
        // profile with the current cookie, allowing one retry; when logged out, authCallback is
        // never called.
        handleLogoutInfo();
        if (Passport.isLogin()) {
            HttpRequest<PersonalInfo> request = Passport.getPassportApi()
                    .info(PassportUtil.getAuthcookie(), 0, Passport.getter().getMacAddress(), PsdkUtils.encoding(Passport.getter().getIMEI()), 1);
            request.parser(new InfoParser()).maxRetry(1).request(new ICallback<PersonalInfo>() {
                @Override
                public void onSuccess(PersonalInfo data) {
                    // A00000 rewrites the current user with isUpdate true. Any other code logs out
                    // locally through Passport.logout(true) before reporting, so a rejected cookie
                    // ends the session.
                    if ("A00000".equals(data.code)) {
                        LoginResponse loginResponse = PersonalInfo2LoginResponse(data);
                        loginResponse.cookie_qencry = PassportUtil.getAuthcookie();
                        final UserInfo userInfo = Passport.getCurrentUser();
                        onGetUserInfo(loginResponse, userInfo.getAreaCode(), userInfo.getUserAccount(), true);
                        authCallback.onSuccess();
                    } else {
                        Passport.logout(true);
                        authCallback.onFailed(data.code, data.msg);
                    }
                }

                @Override
                public void onFailed(Object data) {
                    authCallback.onNetworkError();
                }
            });
        }
    }

    /**
     * Copies the profile reply into a LoginResponse so that auth login and profile refresh can
     * share onGetUserInfo with password login. It needs data.userInfo to be non-null, because its
     * fields are read without a check.
     */
    private LoginResponse PersonalInfo2LoginResponse(PersonalInfo data) {
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.code = data.code;
        loginResponse.msg = data.msg;
        loginResponse.setUserId(data.userInfo.uid);
        loginResponse.uname = data.userInfo.nickname;
        loginResponse.phone = data.userInfo.phone;
        loginResponse.area_code = data.userInfo.area_code;
        loginResponse.icon = data.userInfo.icon;
        loginResponse.accountType = data.userInfo.accountType;
        loginResponse.email = data.userInfo.email;
        loginResponse.birthday = data.userInfo.birthday;
        loginResponse.self_intro = data.userInfo.self_intro;
        loginResponse.city = data.userInfo.city;
        loginResponse.province = data.userInfo.province;
        loginResponse.gender = data.userInfo.gender;
        loginResponse.edu = data.userInfo.edu;
        loginResponse.industry = data.userInfo.industry;
        loginResponse.work = data.userInfo.work;
        loginResponse.real_name = data.userInfo.real_name;
        loginResponse.activated = data.userInfo.activated;

        // A Vip is always attached, so the result's vip is never null. Its code and msg come from
        // the outer reply, and the detail fields keep their defaults when vipInfo is null.
        UserInfo.Vip vip = new UserInfo.Vip();
        vip.code = data.code;
        vip.msg = data.msg;
        if (data.vipInfo != null) {
            vip.level = data.vipInfo.level;
            vip.status = data.vipInfo.status;
            vip.pay_type = data.vipInfo.payType;
            vip.name = data.vipInfo.name;
            vip.v_type = data.vipInfo.vipType;
            vip.type = data.vipInfo.type;
            vip.deadline = data.vipInfo.deadline;
            vip.surplus = data.vipInfo.surplus;
            vip.autoRenew = data.vipInfo.autoRenew;
        }
        loginResponse.vip = vip;
        return loginResponse;
    }

    /**
     * Turns a successful reply into the current user. It stores the auth cookie and response,
     * writes cookies and the activated flag, sets a default login type and fires the listeners.
     * With isUpdate true, account and areaCode are replaced by the current user's values and no
     * pingback is sent.
     */
    public void onGetUserInfo(LoginResponse loginResponse, String areaCode, String account, boolean isUpdate) {
        if (!isUpdate) {
            Passport.client().pingbackShow("login_success");
        }else {
            areaCode = Passport.getCurrentUser().getAreaCode();
            account = Passport.getCurrentUser().getUserAccount();
        }
        // An empty account is treated as a third-party login: account, area code and last icon are
        // set to null instead of being copied.
        final boolean isThridLogin = PsdkUtils.isEmpty(account);
        UserInfo userInfo = new UserInfo();
        userInfo.setAuth(loginResponse.cookie_qencry);
        if (isThridLogin) {
            userInfo.setUserAccount(null);
            userInfo.setAreaCode(null);
            userInfo.setLastIcon(null);
        } else {
            if (!PsdkUtils.isEmpty(account)) {
                userInfo.setUserAccount(account);
            } else if (!PsdkUtils.isEmpty(loginResponse.phone)) {
                userInfo.setUserAccount(loginResponse.phone);
            } else if (!PsdkUtils.isEmpty(loginResponse.email)) {
                userInfo.setUserAccount(loginResponse.email);
            }
            userInfo.setAreaCode(areaCode);
            userInfo.setLastIcon(loginResponse.icon);
        }
        userInfo.setLoginResponse(loginResponse);
        userInfo.setUserStatus(UserInfo.USER_STATUS.LOGIN);
        Passport.setCurrentUser(userInfo);
        synCookies(loginResponse);
        saveActivated("1".equals(Passport.getCurrentUser().getLoginResponse().activated));
        // A stored type is kept; only -1, the value logout writes, is changed to 0.
        if (PassportUtil.getLoginType() == -1) {
            PassportUtil.setLoginType(0);
        }
        // onLogin fires only for new logins; profile refreshes (isUpdate true) stay silent.
        if (passportCallback != null && !isUpdate) {
            passportCallback.onLogin();
        }
        // The LoginFlow success listener is cleared after it runs, so each registered listener
        // fires for one login only.
        if (LoginFlow.get().getOnLoginSuccessListener() != null) {
            LoginFlow.get().getOnLoginSuccessListener().loginSuccess();
            LoginFlow.get().setOnLoginSuccessListener(null);
        }
    }

    private void saveActivated(boolean activated) {
        Passport.basecore().saveKeyValue(LOGIN_MAIL_ACTIVATED, activated, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * Builds a JSON of uid, names, email and account type and URL-encodes it as UTF-8. It then
     * writes the auth cookie, that JSON and the uid as P00001, P00002 and P00003 on both domains
     * and syncs them. Errors are printed and caught, so login goes on even when WebView cookies
     * cannot be written.
     */
    private void synCookies(LoginResponse response) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", response.getUserId());
            jsonObject.put("user_name", response.uname);
            jsonObject.put("email", response.email);
            jsonObject.put("nickname", response.uname);
            jsonObject.put("pru", response.getUserId());
            jsonObject.put("type", response.accountType);
            jsonObject.put("pnickname", response.uname);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If encoding fails this stays null, and the cookie text becomes "P00002=null".
        String p00002 = null;
        try {
            p00002 = URLEncoder.encode(jsonObject.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // createInstance has to run before CookieSyncManager.getInstance(), which throws if no
            // instance has been created.
            CookieSyncManager.createInstance(Passport.getApplicationContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(QIYI_DOMAIN, "P00001=" + response.cookie_qencry);
            cookieManager.setCookie(QIYI_DOMAIN, "P00002=" + p00002);
            cookieManager.setCookie(QIYI_DOMAIN, "P00003=" + response.getUserId());
            cookieManager.setCookie(GAME_CENTER_DOMAIN, "P00001=" + response.cookie_qencry);
            cookieManager.setCookie(GAME_CENTER_DOMAIN, "P00002=" + p00002);
            cookieManager.setCookie(GAME_CENTER_DOMAIN, "P00003=" + response.getUserId());
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * removeAllCookie clears every WebView cookie of the app, not only the two domains written by
     * synCookies; an AndroidRuntimeException is ignored so logout still finishes.
     */
    private void removeCookie() {
        CookieSyncManager.createInstance(Passport.getApplicationContext());
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (AndroidRuntimeException e) {
        }
    }

    /**
     * 注销登录
     *
     * @param unActive 是否是帐号状态异常导致的注销登录
     */
    public void logout(boolean unActive) {
        // unActive true (account-state logout) skips the server request; otherwise a logged-in
        // user's cookie is sent to httpLogout, which runs asynchronously while local state is
        // cleared straight away.
        if (!unActive && Passport.isLogin()) {
            httpLogout(PassportUtil.getAuthcookie());
        }
        // The new user keeps only the account, area code and last icon, read from the old user
        // before it is replaced; the auth cookie and login response are dropped.
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(Passport.getCurrentUser().getUserAccount());
        userInfo.setAreaCode(Passport.getCurrentUser().getAreaCode());
        userInfo.setLastIcon(Passport.getCurrentUser().getLastIcon());
        Passport.setCurrentUser(userInfo);
        removeCookie();
        saveActivated(false);
        // -1 marks no login type; onGetUserInfo turns it into 0 at the next login.
        PassportUtil.setLoginType(-1);
        Passport.client().sdkLogin().logout_baidu();
        Passport.client().sdkLogin().logout_facebook();
        Passport.client().sdkLogin().logout_huawei();
        Passport.client().sdkLogin().logout_xiaomi();
        if (passportCallback != null) {
            passportCallback.onLogout();
        }
    }

    /**
     * Sends the server logout. On failure the cookie is saved under LOGIN_OUT_INFO for
     * handleLogoutInfo, and on success any saved cookie is removed. Only one pending cookie is
     * kept, so a newer failure overwrites an older one.
     */
    private void httpLogout(final String authcookie) {
        HttpRequest<JSONObject> request = Passport.getPassportApi().logout(authcookie);
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                clearLogoutInfo();
            }

            @Override
            public void onFailed(Object data) {
                saveLogoutInfo(authcookie);
            }

            private void saveLogoutInfo(String authcookie) {
                Passport.basecore().saveKeyValue(LOGIN_OUT_INFO, authcookie, "com.iqiyi.passportsdk.SharedPreferences");
            }

            private void clearLogoutInfo() {
                Passport.basecore().removeKeyValue(LOGIN_OUT_INFO, "com.iqiyi.passportsdk.SharedPreferences");
            }

        });
    }

    /**
     * Called first by updateUserInfoAndAuthentication. The retry goes through httpLogout again, so
     * it either clears the saved cookie or saves it again.
     */
    public void handleLogoutInfo() {
        String spcookie = Passport.basecore().getValue(LOGIN_OUT_INFO, null, "com.iqiyi.passportsdk.SharedPreferences");
        if (!PsdkUtils.isEmpty(spcookie)) {
            httpLogout(spcookie);
        }
    }

    /**
     * 校验登录状态
     *
     * @param authCallback
     */
    public void authentication(@NonNull final RequestCallback authCallback) {
        // Only while logged in: it checks the cookie through IfaceAuthTask with up to two retries
        // and no added common parameters. Only the codes isLogoutCode accepts end the session; any
        // other code, including an empty one, counts as success.
        if (Passport.isLogin()) {
            IfaceAuthTask task = new IfaceAuthTask();
            HttpRequest.create(JSONObject.class).url(task.getUrl(PassportUtil.getAuthcookie())).parser(task).maxRetry(2).disableAddOtherParams().request(new ICallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    String code = data.optString("code");
                    if (isLogoutCode(code)) {
                        Passport.logout(true);
                        authCallback.onFailed(code, data.optString("msg"));
                    } else {
                        authCallback.onSuccess();
                    }
                }

                @Override
                public void onFailed(Object data) {
                    authCallback.onNetworkError();
                }
            });
        }
    }

    /**
     * 刷新authcookie
     *
     * @param authcookie
     * @param callback
     */
    public void renewAuthcookie(String authcookie, final RequestCallback callback) {
        // Runs only when logged in and getDfp() is non-empty. The timestamp is stored per user id.
        // Example: with no stored time, savetime is 0 and the request is sent. If the time stored
        // is 1,000,000,000,000 and now is 1,000,050,000,000, the gap of 50,000,000 is below
        // 86,400,000, so nothing is sent and the callback is not called.
        if (Passport.isLogin() && !PsdkUtils.isEmpty(Passport.getter().getDfp())) {
            final String key = "Last_RenewAuthcookie_Time_" + PassportUtil.getUserId();
            long savetime = Passport.basecore().getValue(key, -101L, "com.iqiyi.passportsdk.SharedPreferences");
            // -101 means the key is missing from the SDK preferences, so the old default
            // preference file is read instead, with 0 as its default.
            if (savetime == -101L) {
                savetime = Passport.basecore().getValue(key, 0L, "default_sharePreference");
            }
            long nowtime = System.currentTimeMillis();
            if (nowtime - savetime >= PERIOD_RENEW_AUTH) {
                HttpRequest<JSONObject> request = Passport.getPassportApi().renewAuthcookie(authcookie, Passport.getter().getEnvinfo());
                request.request(new ICallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        String code = data.optString("code");
                        // An empty code is treated as a network error and no timestamp is saved,
                        // so the next call tries again.
                        if (PsdkUtils.isEmpty(code)) {
                            if (callback != null) {
                                callback.onNetworkError();
                            }
                        } else if (isLogoutCode(code)) {
                            // logout(true) clears the local session without sending a server
                            // logout request.
                            logout(true);
                            if (callback != null) {
                                Passport.basecore().saveKeyValue(key, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                                callback.onFailed(code, data.optString("msg"));
                            }
                        } else {
                            // The new cookie is in "data"; setAuthcookie also ignores a value
                            // equal to the current one.
                            String authcookie = data.optString("data");
                            if (!PsdkUtils.isEmpty(authcookie)) {
                                setAuthcookie(authcookie);
                            }
                            if (callback != null) {
                                Passport.basecore().saveKeyValue(key, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                                callback.onSuccess();
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        if (callback != null) {
                            callback.onNetworkError();
                        }
                    }

                });
            }
        }
    }

    /**
     * 检测手机是否验证
     *
     * @param callback
     */
    public void queryVerificationState(final RequestCallback callback) {
        // P00807 stores UNVERIFIED and A00000 stores VERIFIED, and both report success. Any other
        // code stores UNKNOW and reports failure. A network error leaves the stored state
        // unchanged.
        final HttpRequest<JSONObject> request = Passport.getPassportApi().queryVerificationState(PassportUtil.getAuthcookie());
        request.request(new ICallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                if ("P00807".equals(code)) {
                    //手机未验证
                    setVerificationState(VERIFICATION_UNVERIFIED);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("A00000".equals(code)) {
                    //已经验证
                    setVerificationState(VERIFICATION_VERIFIED);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    setVerificationState(VERIFICATION_UNKNOW);
                    if (callback != null) {
                        callback.onFailed(code, data.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }

        });
    }

    /**
     * The only two codes that authentication and renewAuthcookie treat as ending the session.
     */
    private boolean isLogoutCode(String code) {
        return "A00001".equals(code) || "A00005".equals(code);
    }

    /**
     * Returns the value taken by the last loginByPassword, or null if none has run.
     */
    public String getQC005() {
        return mQC005;
    }

    /**
     * Does nothing when logged out, when the value is empty or when it equals the current cookie.
     * Otherwise it edits a clone of the user and sets that clone, so the old UserInfo object is
     * not changed in place.
     */
    public void setAuthcookie(String authcookie) {
        if (Passport.isLogin() && !PsdkUtils.isEmpty(authcookie) && !authcookie.equals(PassportUtil.getAuthcookie())) {
            UserInfo userInfo = Passport.cloneUserInfo();
            userInfo.getLoginResponse().cookie_qencry = authcookie;
            Passport.setCurrentUser(userInfo);
        }
    }

    /**
     * Writes the WebView cookies again from the current login response, then tells the registered
     * listener.
     */
    public void onLoginUserInfoChanged() {
        synCookies(Passport.getCurrentUser().getLoginResponse());
        if (passportCallback != null) {
            passportCallback.onLoginUserInfoChanged();
        }
    }

    /**
     * -101 is a sentinel for "not in the SDK file". A ClassCastException, raised when the old file
     * holds this key with another type, gives -1, and only a value other than -1 is copied into
     * the SDK file.
     */
    private int getLoginTypeFromSP() {
        int loginType = Passport.basecore().getValue(SNS_LOGIN_TYPE, -101, "com.iqiyi.passportsdk.SharedPreferences");
        if (loginType == -101) {
            // migrate the value from the old preference file
            try {
                loginType = Passport.basecore().getValue(SNS_LOGIN_TYPE, -1, "default_sharePreference");
            } catch (ClassCastException e) {
                return -1;
            }
            if (loginType != -1) {
                Passport.basecore().saveKeyValue(SNS_LOGIN_TYPE, loginType, "com.iqiyi.passportsdk.SharedPreferences");
            }
        }
        return loginType;
    }

    /**
     * Keeps the field and the SDK preferences in step; getLoginType reads only the field.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
        Passport.basecore().saveKeyValue(SNS_LOGIN_TYPE, loginType, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * The field only caches the last read. Example: stored UNKNOW (-1), logged in,
     * PassportUtil.isNeedBindPhone() false, so VERIFIED (1) is saved and returned.
     */
    public int getVerificationState() {
        // The signed-in user's own state, as setVerificationState stores it per user.
        verificationState = getVerificationStateFromSP();
        if (verificationState != VERIFICATION_VERIFIED && Passport.isLogin() && !PassportUtil.isNeedBindPhone()) {
            setVerificationState(VERIFICATION_VERIFIED);
        }
        return verificationState;
    }

    public void setVerificationState(@VerificationState int verificationState) {
        this.verificationState = verificationState;
        // Saved in the preference file named by PassportUtil.getSpNameUserId(), the same file
        // getVerificationStateFromSP reads.
        Passport.basecore().saveKeyValue(VERIFICATION_STATE, verificationState, PassportUtil.getSpNameUserId());
    }

    private int getVerificationStateFromSP() {
        // Gives VERIFICATION_UNKNOW when nothing has been saved in that file.
        return Passport.basecore().getValue(VERIFICATION_STATE, VERIFICATION_UNKNOW, PassportUtil.getSpNameUserId());
    }

}

/*
 * Starts each platform's login from a process-wide instance, after the caller has set
 * loginCallback. Each start method first stores its screen in activity, since text reads it. QQ,
 * TapTap and the one-key login answer to their own listener classes. Phone login needs
 * isPhoneLoginAvailable first, because that call makes authHelper. The iQiyi chain is written out
 * here and ends in thirdLogin.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.content.Context;

import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.ApiConfig;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.iqiyilogin.Proxy;
import com.fenrotec.utils.ResourceUtils;
import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.http.ICallback;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tencent.tauth.Tencent;

/**
 * The login screen's third-party logins: QQ, TapTap, one-key login with the phone's own number and
 * iQiyi (through the iQiyi app). Each platform vouches for its user with a token; thirdLogin has
 * the channel server sign that user's account in, and loginCallback tells the login screen.
 */
public final class ThirdLoginManager {
    /** The game's app id at QQ's open platform. */
    static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /** The channel server's type for an account of an iQiyi user (ThirdLoginCallback's login action 4). */
    static final String IQIYI_TYPE = "5";

    public static ThirdLoginManager instance;

    public Activity activity;
    /** The login screen: the account signed in, or why not (code -1). */
    public LoginCallback loginCallback;
    /** The one-key login page's way back to the other logins: closed, left for another way, or refused. */
    public QGCallBack okLoginCallback;
    public PhoneNumberAuthHelper authHelper;

    public static ThirdLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    /** Keeps the account a third-party login signed in, as every login does. */
    public static void saveLoginAccount(Context context, String account, String token) {
        LoginManager2.saveAccount(context, account, token);
    }

    /** Signs in the account of the platform's (type's) user that the token vouches for. */
    public void thirdLogin(String type, String openId, String token) {
        // ThirdLoginCallback keeps the type; the channel gets type, openId and token as form
        // fields.
        LoginManager2.getInstance().loginRequest(new ThirdLoginCallback(this, type), ApiConfig.baseUrl + ApiConfig.THIRD_LOGIN,
                "type", type, "openId", openId, "token", token);
    }

    public void qqLogin(Activity activity) {
        this.activity = activity;
        // A Tencent instance is made on each login, with the scope "all".
        Tencent.createInstance(QQ_APP_ID, activity).login(activity, "all", new QqLoginListener(this));
    }

    public void tapLogin(Activity activity) {
        this.activity = activity;
        TapBootstrap.login(activity, new TapLoginListener(this));
    }

    /** Whether this device can log in with its own number (a SIM card in it). */
    public boolean isPhoneLoginAvailable(Activity activity) {
        // Replaces authHelper on each call. phoneLogin uses the one made here, so calling
        // phoneLogin without this first meets a null authHelper.
        authHelper = PhoneNumberAuthHelper.getInstance(activity, new PhoneAuthListener(this, activity));
        return authHelper.checkEnvAvailable();
    }

    /**
     * Opens the number-login page (after isPhoneLoginAvailable), with a close mark and a way to the
     * other logins; the number's token comes to PhoneAuthListener.
     */
    public void phoneLogin(Activity activity, QGCallBack callback) {
        this.activity = activity;
        okLoginCallback = callback;
        // The page's layout and delegate are set before getLoginToken opens the page.
        authHelper.setLoginView(ResourceUtils.getResourceId(activity, "R.layout.qg_one_key_login"), new LoginViewDelegate(this, activity));
        authHelper.getLoginToken(activity);
    }

    /**
     * The iQiyi app hands over its signed-in user as a one-tap key; the passport server logs that
     * user in here (Proxy) and gives the auth cookie that thirdLogin sends.
     */
    public void iqiyiLogin(final Activity activity) {
        this.activity = activity;
        // Initialised only when it is not yet; later logins reuse it.
        if (!Passport.isInit()) {
            Passport.init(activity);
        }
        // This callback is registered again on every call.
        LoginManager.getInstance().registerCallback(new IqiyiLoginLogger(this));
        // Without a usable iQiyi app, the login ends at once with code -1.
        if (!InterflowSdk.isIqiyiSupport(activity)) {
            loginCallback.onResult(-1, text("qg_iqiyi_missing"));
            return;
        }
        InterflowSdk.getIqiyiUserInfo(new IqiyiUserInfoLogger(this));
        InterflowSdk.getInterflowToken(new GetInterflowTokenCallback() {
            @Override
            public void onGetInterflowToken(String token) {
                // asked only now: the iQiyi app's service hands each answer to every interflow call still waiting
                InterflowSdk.gameRegisterSign(new IqiyiSignLogger(ThirdLoginManager.this));
                // A fresh Proxy logs the interflow token in with the passport server.
                new Proxy().optLogin(token, new ICallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(final UserInfo.LoginResponse response) {
                        // The passport's answer is handled on the UI thread, where the login
                        // screen's callback runs.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the code "A00000" counts as success; any other code hands
                                // the passport's msg to the login screen.
                                if ("A00000".equals(response.code)) {
                                    LoginManager.getInstance().onGetUserInfo(response, "", "", false);
                                    // The passport keeps the user first; the channel then signs in
                                    // that user's account by iQiyi user id, with the auth cookie
                                    // as the token.
                                    thirdLogin(IQIYI_TYPE, response.getUserId(), response.cookie_qencry);
                                } else {
                                    loginCallback.onResult(-1, response.msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailed(Object error) {
                        // onFail here is the token callback's own, so a failed passport login and
                        // a failed token end the same way, with qg_iqiyi_failed.
                        onFail();
                    }
                });
            }

            @Override
            public void onFail() {
                // Hops to the UI thread, as the login screen's callback expects.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginCallback.onResult(-1, text("qg_iqiyi_failed"));
                    }
                });
            }
        });
    }

    private String text(String name) {
        // Uses the activity that the last login start set.
        return activity.getString(ResourceUtils.getResourceId(activity, "R.string." + name));
    }

    /**
     * What a third-party login tells the login screen: the account signed in, or a result that is
     * not one (code -1 and why; outside the SDK's screens, the platform's own answer).
     */
    public interface LoginCallback {
        void onLoginSuccess(QGUserInfo userInfo);

        void onResult(int code, String result);
    }
}

/*
 * Holds the SDK's login state in one lazily made static instance: the game's callback, the
 * activity, the game box token service and how the user logged in. login tries the most recent
 * saved account without a screen and opens the login screen when none is saved. Every login
 * request goes through loginRequest, so the reply is parsed as the user and kept in
 * RequestManager's extras, which logout removes. Saved accounts are stored as one JSON array
 * string under the key accounts, newest first.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenrotec.QGConfig;
import com.fenrotec.QGManager;
import com.fenrotec.activity.TempActivty;
import com.fenrotec.aidl.IGetToken;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.ApiConfig;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.entity.RoleInfo;
import com.fenrotec.net.ApiCallback;
import com.fenrotec.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The login state: who logs in, how, and with which callback; the accounts saved on this device;
 * the role the game reported.
 */
public final class LoginManager2 {
    public static LoginManager2 instance;

    public Activity activity;
    public Context context;
    /** The game's login callback. */
    public QGCallBack callback;
    public RoleInfo roleInfo;
    /** The game box's token service, once bound. */
    public IGetToken tokenService;
    /** The game box handed over a signed-in account. */
    public boolean loggedIn;
    /** Third-party logins were started by the SDK's own login screen. */
    public boolean isFromSDK = true;
    /** How the user logged in, reported when the login finishes: flag, third-party action, type. */
    public String loginFlag = "";
    public String loginAction = "";
    public String loginType = "";
    public boolean isAutoLogin;

    public static LoginManager2 getInstance() {
        if (instance == null) {
            instance = new LoginManager2();
        }
        return instance;
    }

    /**
     * Logs the last saved account in without a screen; with none saved, opens the login screen.
     */
    public void login(Activity activity) {
        this.activity = activity;
        this.context = activity;
        // A missing or unreadable store also yields an empty array, so that case opens the screen
        // too.
        JSONObject[] accounts = getSavedAccounts(activity);
        if (accounts.length == 0) {
            // Returns without touching callback; this path reports nothing from here.
            activity.startActivity(new Intent(activity, TempActivty.class));
            return;
        }
        try {
            String account = accounts[0].getString("account");
            String secret = ResourceUtils.decrypt(accounts[0].getString("password"), "YOUR_16_CHAR_KEY");
            // a saved secret longer than 30 characters is an auth token, shorter ones are passwords
            boolean token = secret.length() > 30;
            // For example, a 40-character secret goes to TOKEN_LOGIN as token, and a 12-character
            // one goes to LOGIN as password.
            loginRequest(new SilentLoginCallback(this, activity, callback), ApiConfig.baseUrl + (token ? ApiConfig.TOKEN_LOGIN : ApiConfig.LOGIN),
                    "username", account, token ? "token" : "password", secret);
        } catch (Exception e) {
            // callback must already be set, because a broken saved entry reports the exception
            // text to it.
            callback.onFailed(e.toString());
        }
    }

    /**
     * Sends a request whose reply is the signed-in user, kept as the extra "userInfo".
     */
    public void loginRequest(ApiCallback callback, String... params) {
        // Overwrites the callback's type and key, so any the caller set are replaced and every
        // login reply lands under the same extra.
        callback.responseType = QGUserInfo.class;
        callback.extraKey = "userInfo";
        RequestManager.getInstance().request(callback, params);
    }

    /**
     * Saves an account first in the list, its password or auth token encrypted; a null password
     * forgets the account.
     */
    public static void saveAccount(Context context, String account, String password) {
        try {
            JSONArray saved = new JSONArray();
            // With a null password the account is only dropped from the list; otherwise the new
            // entry goes first, ahead of all the others.
            if (password != null) {
                saved.put(new JSONObject().put("account", account).put("password", ResourceUtils.encrypt(password, "YOUR_16_CHAR_KEY")));
            }
            for (JSONObject old : getSavedAccounts(context)) {
                // Skips any older entry for the same account, so an account appears at most once;
                // account must be non-null or equals throws.
                if (!account.equals(old.getString("account"))) {
                    saved.put(old);
                }
            }
            // Written last, so any earlier failure leaves the stored list as it was.
            ResourceUtils.saveString(context, "accounts", saved.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The saved accounts, {"account","password"} each, the last used first. */
    public static JSONObject[] getSavedAccounts(Context context) {
        try {
            // Nothing stored, bad JSON or a non-object entry all end in the empty array below
            // rather than an error.
            JSONArray saved = new JSONArray(ResourceUtils.readString(context, "accounts"));
            JSONObject[] accounts = new JSONObject[saved.length()];
            for (int i = 0; i < accounts.length; i++) {
                accounts[i] = saved.getJSONObject(i);
            }
            return accounts;
        } catch (Exception e) {
            return new JSONObject[0];
        }
    }

    public void showMessage(String message) {
        ResourceUtils.showToast(context, message);
    }

    public void onLoginFailed(String message) {
        callback.onFailed(message);
    }

    /** Reports to the channel server how the user logged in. */
    public void finishLogin() {
        // The three login fields are sent as they stand, which is empty strings unless they were
        // set during the login.
        RequestManager.getInstance().request(new QuietLogCallback(this), ApiConfig.baseUrl + ApiConfig.REPORT_LOGIN, "uid", QGManager.getUID(),
                "productCode", QGConfig.getProductCode(), "loginFlag", loginFlag, "loginAction", loginAction, "loginType", loginType);
    }

    /** Signs the user out of the SDK; the saved accounts stay for the next login. */
    public void logout() {
        RequestManager.getInstance().request(new QuietLogCallbackAlt(this), ApiConfig.baseUrl + ApiConfig.LOGOUT, "uid", QGManager.getUID());
        // Removes the user that loginRequest stored under userInfo.
        RequestManager.getInstance().extras.remove("userInfo");
        loggedIn = false;
    }

    /** Uploads the role the game reports; the last one is kept on the device (SetRoleInfoCallback). */
    public void setGameRoleInfo(Activity activity, RoleInfo roleInfo) {
        // Kept before the upload, whatever the upload's outcome.
        this.roleInfo = roleInfo;
        RequestManager.getInstance().request(new SetRoleInfoCallback(this, activity), ApiConfig.baseUrl + ApiConfig.ROLE_INFO, "uid", QGManager.getUID(),
                "roleName", roleInfo.getRoleName(), "serverName", roleInfo.getServerName(), "roleLevel", roleInfo.getRoleLevel());
    }
}

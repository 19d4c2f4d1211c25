/*
 * Static holder for the passport SDK's state. init stores the application context, restores the
 * current user from a Base64-encoded Parcel kept in preferences, and requests the interflow auth
 * list. setCurrentUser writes the same encoding back and tells UserTracker the new and old users.
 * serverUrl rewrites each request's scheme, host and port from serverHost. Getter and Basecore
 * read the static context, so init must run before them.
 */
package com.iqiyi.passportsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.util.Base64;

import com.iqiyi.passportsdk.http.HttpRequest;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportLog;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;

import org.velreren.basecore.utils.FileUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.event.passport.UserTracker;

/**
 * The passport SDK's entry: its context, the current user (kept in the SDK's preferences across
 * restarts, and told to every UserTracker when it changes), the server APIs, the device values
 * (getter), storage (basecore) and the host app's hooks (client).
 */
public final class Passport {
    private static final String SP = "com.iqiyi.passportsdk.SharedPreferences";
    private static final String KEY_CURRENT_USER = "CURRENT_USER";

    /**
     * Setting: where the passport servers (passport, puma-api, gameapi) are reached. Each request
     * keeps its path and query and goes to this scheme, host and port instead: by default the
     * stand-in server on this machine. Null sends requests to the addresses the code names.
     */
    private static volatile HttpUrl serverHost = HttpUrl.get("http://127.0.0.1:8089/");

    private static volatile Context context;
    /**
     * Starts as an empty UserInfo, so a read before init still gets an object.
     */
    private static volatile UserInfo currentUser = new UserInfo();
    private static volatile PassportApi passportApi;
    private static final Getter GETTER = new Getter();
    private static final Basecore BASECORE = new Basecore();
    private static final Client CLIENT = new Client();

    private Passport() {
    }

    /** Sets the SDK up on the app's context, reads back the kept user and fetches the interflow callers list. */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
        UserInfo kept = null;
        // An empty string means no user was kept; decoding is skipped and an empty user is used.
        String saved = BASECORE.getValue(KEY_CURRENT_USER, "", SP);
        if (!PsdkUtils.isEmpty(saved)) {
            Parcel parcel = Parcel.obtain();
            try {
                // Base64.decode throws IllegalArgumentException on bad text, which is a
                // RuntimeException, so the catch covers corrupt text as well as a corrupt parcel.
                byte[] bytes = Base64.decode(saved, Base64.NO_WRAP);
                parcel.unmarshall(bytes, 0, bytes.length);
                // unmarshall leaves the position at the end, so without this reset
                // createFromParcel would read from the end of the data.
                parcel.setDataPosition(0);
                kept = UserInfo.CREATOR.createFromParcel(parcel);
            } catch (RuntimeException e) {
                PassportLog.d("Passport", "kept user unreadable: %s", e);
            } finally {
                // Returns the parcel to its pool on every path, including a failed read.
                parcel.recycle();
            }
        }
        // A kept user without a status is dropped like an unreadable one and replaced by an empty
        // user.
        currentUser = kept != null && kept.getUserStatus() != null ? kept : new UserInfo();
        InterflowApi.requestAuthlist();
    }

    public static void setServerHost(String baseUrl) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, and the old setting
        // then stays in place.
        serverHost = baseUrl == null ? null : HttpUrl.get(baseUrl);
    }

    /** The address a request for the given URL goes to under the server-host setting. */
    public static HttpUrl serverUrl(String url) {
        HttpUrl target = HttpUrl.get(url);
        HttpUrl host = serverHost;
        // The volatile field is read once, so the whole call uses one setting. Under the default
        // setting, an https request on port 443 with path /p?q=1 becomes http on port 8089 with
        // the same path and query.
        return host == null ? target : target.newBuilder().scheme(host.scheme()).host(host.host()).port(host.port()).build();
    }

    public static boolean isInit() {
        return context != null;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static boolean isLogin() {
        UserInfo user = currentUser;
        // Being logged in needs both the LOGIN status and a non-empty getAuthFromLoginResponse
        // value; the status alone does not count.
        return user.getUserStatus() == UserInfo.USER_STATUS.LOGIN && !PsdkUtils.isEmpty(user.getAuthFromLoginResponse());
    }

    /** Never null. */
    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static UserInfo cloneUserInfo() {
        return currentUser.clone();
    }

    public static void setCurrentUser(UserInfo user) {
        // The previous user is taken first, so UserTracker can be told both the new user and the
        // old one.
        UserInfo last = currentUser;
        // The field changes before the save, so readers see the new user even if writing the
        // parcel throws.
        currentUser = user;
        Parcel parcel = Parcel.obtain();
        try {
            user.writeToParcel(parcel, 0);
            BASECORE.saveKeyValue(KEY_CURRENT_USER, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP), SP);
        } finally {
            parcel.recycle();
        }
        UserTracker.notifyCurrentUserChanged(user, last);
    }

    public static void logout(boolean unActive) {
        LoginManager.getInstance().logout(unActive);
    }

    public static <T> T getHttpApi(Class<T> api) {
        return HttpRequest.createApi(api);
    }

    public static PassportApi getPassportApi() {
        if (passportApi == null) {
            // Created on the first call and reused afterwards.
            passportApi = getHttpApi(PassportApi.class);
        }
        return passportApi;
    }

    public static Getter getter() {
        return GETTER;
    }

    public static Basecore basecore() {
        return BASECORE;
    }

    public static Client client() {
        return CLIENT;
    }

    /** The device values the requests carry, from QyContext; the fingerprint is the device's qyid v2. */
    public static class Getter {
        /**
         * Each value is asked of QyContext again on every call with the static context, so it
         * depends on init having run.
         */
        public String getIMEI() {
            return QyContext.getIMEI(context);
        }

        public String getMacAddress() {
            return QyContext.getMacAddress(context);
        }

        public String getEnvinfo() {
            return QyContext.getNewDeviceId(context);
        }

        public String getDfp() {
            return QyContext.getQiyiIdV2(context);
        }
    }

    /** Key-value storage in named SharedPreferences files, and small files in the app's files folder. */
    public static class Basecore {
        private SharedPreferences sp(String name) {
            // Uses the static context, so every Basecore method throws NullPointerException before
            // init.
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        public void saveKeyValue(String key, String value, String sp) {
            sp(sp).edit().putString(key, value).apply();
        }

        public void saveKeyValue(String key, int value, String sp) {
            sp(sp).edit().putInt(key, value).apply();
        }

        public void saveKeyValue(String key, long value, String sp) {
            sp(sp).edit().putLong(key, value).apply();
        }

        public void saveKeyValue(String key, boolean value, String sp) {
            sp(sp).edit().putBoolean(key, value).apply();
        }

        public void removeKeyValue(String key, String sp) {
            sp(sp).edit().remove(key).apply();
        }

        public String getValue(String key, String def, String sp) {
            return sp(sp).getString(key, def);
        }

        public int getValue(String key, int def, String sp) {
            return sp(sp).getInt(key, def);
        }

        public long getValue(String key, long def, String sp) {
            return sp(sp).getLong(key, def);
        }

        public String getStringFromFile(String key, String def) {
            File file = new File(context.getFilesDir(), key);
            // The buffer is sized from the file's length. A missing file has length 0, and opening
            // it then throws FileNotFoundException, which returns def.
            byte[] bytes = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                // An empty file makes read return -1; clamping it to 0 yields "" instead of an
                // exception.
                return new String(bytes, 0, Math.max(in.read(bytes), 0), StandardCharsets.UTF_8);
            } catch (IOException e) {
                return def;
            }
        }

        public void saveStringToFile(String key, String value) {
            // A failed write is only logged, and the caller gets no signal.
            if (!FileUtils.string2File(value, new File(context.getFilesDir(), key).getPath())) {
                PassportLog.d("Passport", "saveStringToFile %s failed", key);
            }
        }
    }

    /** The host app's hooks: statistics go to the log; no third-party sign-in SDK is in this app, so their logouts have nothing to do. */
    public static class Client {
        private final SdkLogin sdkLogin = new SdkLogin();

        public void pingbackShow(String block) {
            PassportLog.d("Passport", "pingback %s", block);
        }

        public SdkLogin sdkLogin() {
            return sdkLogin;
        }
    }

    public static class SdkLogin {
        public void logout_baidu() {
        }

        public void logout_facebook() {
        }

        public void logout_huawei() {
        }

        public void logout_xiaomi() {
        }
    }
}

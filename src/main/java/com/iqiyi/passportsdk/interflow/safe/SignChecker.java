/*
 * Decides which apps may use interflow by comparing the hex MD5 of a package's first signature
 * with an allow-list, held in a static ArrayMap from package name to CallerInfo. The list is
 * replaced from a JSON array by setAuthorizedCallers, loaded lazily from an encrypted disk cache
 * whenever the map is empty, and extended by addAuthorizedCaller after a server verification.
 * checkIqiyiSign compares the iQiyi package with a fixed digest, and checkCallerPackageSign looks
 * up the current binder caller by uid. A static skip flag makes these checks pass.
 */
package com.iqiyi.passportsdk.interflow.safe;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.interflow.InterflowConstants;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.utils.PassportLog;

import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signature Check for Callers
 */
public class SignChecker {
    /**
     * Disk key under which the encrypted JSON array of callers is stored.
     */
    private static final String KEY_DISK_CACHE = "INTERFLOW_KEY_AUTHORIZED_CALLERS";

    /**
     * Field names shared by parsing and by callers2JsonArray, so the cache round-trips.
     */
    private static final String NAME_PKGNAME = "pkgName";
    private static final String NAME_APPICON = "appIcon";
    private static final String NAME_APKSIGN = "apkSign";

    /**
     * Expected hex MD5 digest of the iQiyi package's first signature, compared in checkIqiyiSign.
     */
    private static final String IQIYI_SIGN = "846b46b26f2d9572124e4cfd778e8774";

    /**
     * An empty map is taken to mean not loaded yet, so every check on an empty map rereads the
     * disk cache first.
     */
    private static final ArrayMap<String, CallerInfo> AUTHORIZED_CALLERS = new ArrayMap<>();

    /**
     * When true, the sign checks pass and TransactHandler treats failed sign verification as
     * success.
     */
    private static boolean skipCheckSign = false;

    public static CallerInfo getCallerInfo(String pkgName) {
        // Reads memory only, with no disk load, so it returns null until something has filled the
        // map.
        return AUTHORIZED_CALLERS.get(pkgName);
    }

    /**
     * Memory is replaced first and then persisted; a null array changes neither.
     */
    public static void setAuthorizedCallers(JSONArray jsonArray) {
        setAuthorizedCallersToMemory(jsonArray);
        saveAuthorizedCallersToFile(jsonArray);
    }

    /**
     * load from disk cache
     */
    private static void loadAuthorizedCallers() {
        // A missing entry gives null, decrypt(null) gives null, and isEmpty then leaves the map
        // empty.
        String value = Passport.basecore().getStringFromFile(KEY_DISK_CACHE, null);
        value = DataEncryptor.decrypt(value);
        if (!TextUtils.isEmpty(value)) {
            try {
                JSONArray jsonArray = new JSONArray(value);
                setAuthorizedCallersToMemory(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * save jsonArray to disk cache
     */
    private static void saveAuthorizedCallersToFile(JSONArray jsonArray) {
        // A null array, which callers2JsonArray returns for an empty map, writes nothing and
        // leaves the old cache in place.
        if (jsonArray != null) {
            String str = DataEncryptor.encrypt(jsonArray.toString());
            Passport.basecore().saveStringToFile(KEY_DISK_CACHE, str);
        }
    }

    /**
     * set authorizedCallers
     */
    private static void setAuthorizedCallersToMemory(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }

        // The list is replaced whole, so a non-null empty array empties memory.
        AUTHORIZED_CALLERS.clear();
        if (jsonArray.length() != 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that isn't a JSON object is logged and skipped.
                JSONObject jsonObject = null;
                try {
                    jsonObject = jsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    // Missing fields become empty strings through optString, and a repeated
                    // pkgName keeps its last entry.
                    String pkgName = jsonObject.optString(NAME_PKGNAME);
                    String appIcon = jsonObject.optString(NAME_APPICON);
                    String apkSign = jsonObject.optString(NAME_APKSIGN);

                    CallerInfo callerInfo = new CallerInfo();
                    callerInfo.icon = appIcon;
                    callerInfo.sign = apkSign;

                    AUTHORIZED_CALLERS.put(pkgName, callerInfo);
                }
            }
        }
    }

    /**
     * add authorized callerInfo
     */
    public static void addAuthorizedCaller(String callerPackageName, String packageSign) {
        CallerInfo callerInfo = new CallerInfo();
        callerInfo.sign = packageSign;

        // Loading must come before put: otherwise the map stops being empty, cached entries never
        // load, and the save below overwrites the cache with this single entry.
        if (AUTHORIZED_CALLERS.isEmpty()) {
            loadAuthorizedCallers();
        }
        AUTHORIZED_CALLERS.put(callerPackageName, callerInfo);
        // The whole map is saved again, not just the new entry.
        saveAuthorizedCallersToFile(callers2JsonArray());
    }


    /**
     * convert to json array
     */
    private static JSONArray callers2JsonArray() {
        JSONArray jsonArray = null;
        // An empty map returns null, so the save in addAuthorizedCaller writes nothing.
        if (AUTHORIZED_CALLERS.size() > 0) {
            jsonArray = new JSONArray();
            for (String key : AUTHORIZED_CALLERS.keySet()) {
                JSONObject jsonObject = new JSONObject();
                CallerInfo callerInfo = AUTHORIZED_CALLERS.get(key);
                try {
                    jsonObject.put(NAME_PKGNAME, key);
                    jsonObject.put(NAME_APKSIGN, callerInfo.sign);
                    // Callers added through addAuthorizedCaller have a null icon; JSONObject.put
                    // with null removes the key, so it reads back as "" through optString.
                    jsonObject.put(NAME_APPICON, callerInfo.icon);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }


    public static boolean checkIqiyiSign(Context context) {
        if (isSkipCheckSign()) {
            return true;
        }
        // null when the package isn't installed, and then equals returns false.
        String signature = getPackageSign(context, InterflowConstants.QIYI_PACKAGE_NAME);
        return IQIYI_SIGN.equals(signature);
    }

    /**
     * check callerInfo's package and signature
     */
    public static boolean checkCallerPackageSign(Context context) {
        if (context == null) {
            return false;
        }

        if (isSkipCheckSign()) {
            return true;
        }

        // Lazy load: an empty map is filled from the disk cache before checking.
        if (AUTHORIZED_CALLERS.isEmpty()) {
            loadAuthorizedCallers();
        }

        // An empty list, even after loading, denies every caller.
        if (AUTHORIZED_CALLERS.isEmpty()) {
            PassportLog.d("SignChecker", "checkCallerPackageSign:empty");
            return false;
        }

        // Uses Binder.getCallingUid, so this is only meaningful while handling an incoming binder
        // call.
        String callerPackageName = getCallerPackageName(context);
        PassportLog.d("SignChecker", "callerPackageName:%s", callerPackageName);
        String callerPackageSign = getPackageSign(context, callerPackageName);
        PassportLog.d("SignChecker", "callerPackageSign:%s", callerPackageSign);
        // A caller with no resolvable name or signature is denied.
        if (TextUtils.isEmpty(callerPackageName) || TextUtils.isEmpty(callerPackageSign)) {
            return false;
        }

        boolean isAuthorized = false;
        for (int i = 0; i < AUTHORIZED_CALLERS.size(); i++) {
            String pkgName = AUTHORIZED_CALLERS.keyAt(i);
            CallerInfo callerInfo = AUTHORIZED_CALLERS.valueAt(i);

            if (callerInfo != null) {
                // Both package name and signature must match the same entry.
                if (callerPackageName.equals(pkgName) && callerPackageSign.equals(callerInfo.sign)) {
                    isAuthorized = true;
                    break;
                }
            }
        }
        return isAuthorized;
    }


    /**
     * check if authorized caller
     */
    public static boolean isAuthorized(String callerPackageName, String packageSign) {
        // Empty arguments are denied before the map is touched or loaded.
        if (TextUtils.isEmpty(callerPackageName) || TextUtils.isEmpty(packageSign)) {
            return false;
        }

        if (AUTHORIZED_CALLERS.isEmpty()) {
            loadAuthorizedCallers();
        }

        CallerInfo callerInfo = AUTHORIZED_CALLERS.get(callerPackageName);
        // An exact signature-string match is required; a known package with another signature is
        // rejected.
        boolean isAuthorized = callerInfo != null && packageSign.equals(callerInfo.sign);

        return isAuthorized;
    }

    /**
     * get calling process's package name
     */
    public static String getCallerPackageName(Context context) {
        String callerPackageName = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Packages sharing a uid are all listed, and only the first one is used.
            String[] pkgs = pm.getPackagesForUid(Binder.getCallingUid());
            if (pkgs.length > 0) {
                callerPackageName = pkgs[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callerPackageName;
    }


    /**
     * get packages signature
     */
    public static String getPackageSign(Context context, String packageName) {
        String packageSign = null;
        try {
            // A missing package throws, which is logged, and null is returned.
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is hashed, and signature order decides which one that is.
            if (pi.signatures.length > 0) {
                Signature signature = pi.signatures[0];
                packageSign = md5(signature.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageSign;
    }

    /**
     * md5 encode
     */
    private static String md5(byte[] data) {
        String result = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(data);
            byte[] bytes = md5.digest();

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Each byte is padded to two hex digits, so the 16-byte digest gives 32
                // characters.
                if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                    builder.append("0").append(Integer.toHexString(0xFF & bytes[i]));
                } else {
                    builder.append(Integer.toHexString(0xFF & bytes[i]));
                }
            }
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isSkipCheckSign() {
        return skipCheckSign;
    }

    public static void setSkipCheckSign(boolean skipCheckSign) {
        // Process-wide: it affects checkIqiyiSign, checkCallerPackageSign and TransactHandler's
        // sign callbacks.
        SignChecker.skipCheckSign = skipCheckSign;
    }
}

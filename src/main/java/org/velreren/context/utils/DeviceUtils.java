/*
 * Builds and caches a device identifier by hashing three component ids (IMEI, MAC address, Android
 * ID), and separately detects whether the device shows an on-screen navigation bar. Each component
 * and the final hash are looked up in a fixed order: static field, then phone-id preferences via
 * CommonUtils, then a text file in an ".ids" folder under the public Downloads directory, and only
 * then the system source. Each later hit is written back to the earlier layers. getQyIdV2 is the
 * entry point; on a cold start it falls through to generateQyIdBySelf, which calls the three V2
 * getters, filters their text through getHexString, joins it with underscores, hashes it with md5
 * and persists it through saveQyIdV2. All cached state lives in static fields shared by every
 * caller, with no synchronization.
 */
package org.velreren.context.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.DeviceUtil;
import org.velreren.basecore.utils.FileUtils;
import org.velreren.context.QyContext;

public class DeviceUtils {
    private static final String TAG = "DEVICE_MD5_QYID";
    /**
     * Placeholder stored and hashed in place of any component that cannot be obtained, so every
     * segment of the joined string is non-empty.
     */
    private static final String DEFAULT_VALUE = "0";
    private static final String LINE = "_";
    /**
     * Folder name created under the public Downloads directory; the four file names below live
     * inside it, one value per file.
     */
    private static final String HIDEDIR = ".ids";
    private static final String MACFILE = "mac.txt";
    private static final String ANDROIDFILE = "android.txt";
    private static final String IMEIFILE = "imei.txt";
    private static final String MD5QYIDFILE = "md5_qyid.txt";

    /**
     * In-memory copies of the hash and the components. Empty means not yet loaded, which sends
     * each getter down to preferences, file and system in turn.
     */
    private static String mQyidV2;
    private static String mIMEI;
    private static String mMacAddr;
    private static String mAndroidId;

    public DeviceUtils() {
    }

    /**
     * Ignores null or empty input. The memory copy is upper-cased, while preferences and file
     * receive the string as passed, so readers upper-case again whenever they load from those
     * layers.
     */
    public static void saveQyIdV2(Context mContext, String md5QyId) {
        if (!TextUtils.isEmpty(md5QyId)) {
            DebugLog.i(TAG, "saveQyIdV2:", md5QyId);
            mQyidV2 = md5QyId.toUpperCase();
            CommonUtils.savePhoneId(mContext, "md5_qyid", md5QyId);
            saveStringToFile(mContext, md5QyId, MD5QYIDFILE);
        }
    }

    /**
     * Returns the value upper-cased on every path; an empty string comes back only if every layer
     * and generation yield nothing.
     */
    public static String getQyIdV2(Context mContext) {
        String qyIdV2 = "";

        if (!TextUtils.isEmpty(mQyidV2)) {
            qyIdV2 = mQyidV2;
            DebugLog.i(TAG, "getQyIdV2:from memory...");
        } else {
            qyIdV2 = CommonUtils.getPhoneId(mContext, "md5_qyid");
            if (!TextUtils.isEmpty(qyIdV2)) {
                DebugLog.i(TAG, "getQyIdV2:from sp...");
                mQyidV2 = qyIdV2.toUpperCase();
                qyIdV2 = mQyidV2;
            } else {
                qyIdV2 = getStringFromFile(mContext, MD5QYIDFILE);
                if (!TextUtils.isEmpty(qyIdV2)) {
                    DebugLog.i(TAG, "getQyIdV2:from file...");
                    mQyidV2 = qyIdV2.toUpperCase();
                    // A file hit is copied back into preferences so the next cold start stops at
                    // the preferences layer; memory is set just above.
                    CommonUtils.savePhoneId(mContext, "md5_qyid", qyIdV2);
                    qyIdV2 = mQyidV2;
                } else {
                    //一般第一次生成的都是从这里来的
                    qyIdV2 = generateQyIdBySelf(mContext);
                    // generateQyIdBySelf has already stored the hash in memory and persisted it,
                    // so only the returned copy is normalised below.
                    DebugLog.i(TAG, "getQyIdV2:generateQyIdBySelf...");
                    qyIdV2 = qyIdV2.toUpperCase();
                    //有的时候会带有\n
                    if (!TextUtils.isEmpty(qyIdV2) && qyIdV2.endsWith("\n")) {
                        qyIdV2 = qyIdV2.substring(0, qyIdV2.length() - 1);
                    }
                    DebugLog.i(TAG, "getQyIdV2:", qyIdV2);
                }
            }
        }
        return qyIdV2;
    }

    //只获取三组件信息
    public static String getOriginIds(Context mContext) {

        // Unlike generateQyIdBySelf, this always includes the IMEI regardless of API level and
        // returns the joined, filtered string without hashing or saving it. For example IMEI
        // "12345", Android ID "9f0c" and MAC "aa:bb" give "12345_9f0c_aaZbb".
        String imei = getImeiV2(mContext);
        String mac = getMacAddrV2(mContext);
        String androidId = getAndroidIdV2(mContext);

        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(imei)) {
            imei = DEFAULT_VALUE;
        }
        if (TextUtils.isEmpty(mac)) {
            mac = DEFAULT_VALUE;
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = DEFAULT_VALUE;
        }
        sb.append(getHexString(imei)).append(LINE)
                .append(getHexString(androidId)).append(LINE)
                .append(getHexString(mac));
        return sb.toString();
    }

    /**
     * Each of the three V2 getters follows memory, preferences, file, then system. A system miss
     * is stored as "0" in every layer, so later calls return "0" from the cache instead of
     * querying the system again.
     */
    private static String getImeiV2(Context mContext) {
        String iemi = "";
        //先从内存中拿
        if (!TextUtils.isEmpty(mIMEI)) {
            iemi = mIMEI;
            DebugLog.v(TAG, "getImeiV2 memory:", mIMEI);
        } else {
            //从sharepreferance拿
            String prefIMEI = CommonUtils.getPhoneId(mContext, "imei");
            if (!TextUtils.isEmpty(prefIMEI)) {
                mIMEI = prefIMEI;
                iemi = mIMEI;
                DebugLog.v(TAG, "getImeiV2 sp:", mIMEI);
            } else {
                //从隐藏文件里面拿
                String cacheIMEI = getStringFromFile(mContext, IMEIFILE);
                if (!TextUtils.isEmpty(cacheIMEI)) {
                    mIMEI = cacheIMEI;
                    iemi = mIMEI;
                    DebugLog.v(TAG, "getImeiV2 sd:", mIMEI);
                } else {
                    //从系统接口拿,并且保存
                    String apiimei = QyContext.getIMEI(mContext);
                    if (TextUtils.isEmpty(apiimei)) {
                        apiimei = DEFAULT_VALUE;
                    }
                    mIMEI = apiimei;
                    CommonUtils.savePhoneId(mContext, "imei", mIMEI);
                    saveStringToFile(mContext, mIMEI, IMEIFILE);
                    iemi = mIMEI;
                    DebugLog.v(TAG, "getImeiV2 api:", mIMEI);
                }
            }
        }
        return iemi;
    }

    /**
     * Same lookup order and write-back as getImeiV2, with its own preference key and file.
     */
    private static String getMacAddrV2(Context mContext) {
        String mac = "";
        //先从内存中拿
        if (!TextUtils.isEmpty(mMacAddr)) {
            mac = mMacAddr;
            DebugLog.v(TAG, "getMacAddrV2 memory:", mMacAddr);
        } else {
            //从sharepreferance拿
            String prefMac = CommonUtils.getPhoneId(mContext, "macaddr");
            if (!TextUtils.isEmpty(prefMac)) {
                mMacAddr = prefMac;
                mac = mMacAddr;
                DebugLog.v(TAG, "getMacAddrV2 sp:", mMacAddr);
            } else {
                //从隐藏文件里面拿
                String cacheMac = getStringFromFile(mContext, MACFILE);
                if (!TextUtils.isEmpty(cacheMac)) {
                    mMacAddr = cacheMac;
                    mac = mMacAddr;
                    DebugLog.v(TAG, "getMacAddrV2 sd:", mMacAddr);
                } else {
                    //从系统接口拿,并且保存
                    String apimac = QyContext.getMacAddress(mContext);
                    DebugLog.v(TAG, "apiMacAddr system api:", apimac);
                    // An address returned by the system but contained in DeviceUtil.FAILMAC is
                    // treated like a missing one and replaced by "0" before caching.
                    if (TextUtils.isEmpty(apimac) || DeviceUtil.FAILMAC.contains(apimac)) {
                        apimac = DEFAULT_VALUE;
                        mMacAddr = apimac;
                    }
                    mMacAddr = apimac;
                    DebugLog.v(TAG, "getMacAddrV2 api:", mMacAddr);
                    CommonUtils.savePhoneId(mContext, "macaddr", mMacAddr);
                    // apimac equals mMacAddr at this point, so file and preferences hold the same
                    // value.
                    saveStringToFile(mContext, apimac, MACFILE);
                    mac = mMacAddr;
                }
            }
        }
        return mac;
    }

    /**
     * Same lookup order as getImeiV2; the system source is getAndroidId below.
     */
    private static String getAndroidIdV2(Context mContext) {
        String androidid = "";
        //先从内存中拿
        if (!TextUtils.isEmpty(mAndroidId)) {
            androidid = mAndroidId;
            DebugLog.v(TAG, "getAndroidIdV2 memory:", mAndroidId);
        } else {
            //从sharepreferance拿
            String prefAndroidid = CommonUtils.getPhoneId(mContext, "android_id");
            if (!TextUtils.isEmpty(prefAndroidid)) {
                mAndroidId = prefAndroidid;
                androidid = mAndroidId;
                DebugLog.v(TAG, "getAndroidIdV2 sp:", mAndroidId);
            } else {
                //从隐藏文件里面拿
                String cacheAndroidid = getStringFromFile(mContext, ANDROIDFILE);
                if (!TextUtils.isEmpty(cacheAndroidid)) {
                    mAndroidId = cacheAndroidid;
                    androidid = mAndroidId;
                    DebugLog.v(TAG, "getAndroidIdV2 sd:", mAndroidId);
                } else {
                    //从系统接口拿,并且保存
                    String apiandroidid = getAndroidId(mContext);
                    if (TextUtils.isEmpty(apiandroidid)) {
                        apiandroidid = DEFAULT_VALUE;
                    }
                    mAndroidId = apiandroidid;
                    CommonUtils.savePhoneId(mContext, "android_id", mAndroidId);
                    saveStringToFile(mContext, mAndroidId, ANDROIDFILE);
                    androidid = mAndroidId;
                    DebugLog.v(TAG, "getAndroidIdV2 api:", mAndroidId);
                }
            }
        }
        return androidid;
    }

    /**
     * Reads the secure setting directly. Any exception or a null result yields an empty string,
     * which getAndroidIdV2 turns into "0".
     */
    private static String getAndroidId(Context mContext) {
        String androidid = "";
        try {
            androidid = Settings.Secure.getString(mContext.getContentResolver(), "android_id");
        } catch (Exception e) {
        }
        if (androidid == null) {
            androidid = "";
        }
        return androidid;
    }


    // 由三组件生成md5并保存
    private static String generateQyIdBySelf(Context mContext) {
        // Android 6.0及以上不使用IMEI
        String imei = DEFAULT_VALUE;
        // On API 23 (M) and above the IMEI segment stays "0" without calling getImeiV2, so on
        // those devices the hash depends only on Android ID and MAC.
        boolean osAbove23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (!osAbove23) {
            imei = getImeiV2(mContext);
        }
        String mac = getMacAddrV2(mContext);
        String androidId = getAndroidIdV2(mContext);

        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(imei)) {
            imei = DEFAULT_VALUE;
        }
        if (TextUtils.isEmpty(mac)) {
            mac = DEFAULT_VALUE;
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = DEFAULT_VALUE;
        }
        // Joined as imei_androidId_mac after filtering; md5 then reduces it to 32 lowercase hex
        // characters, which saveQyIdV2 upper-cases in memory.
        sb.append(getHexString(imei)).append(LINE)
                .append(getHexString(androidId)).append(LINE)
                .append(getHexString(mac));
        String qyidv2 = sb.toString();
        qyidv2 = md5(qyidv2);
        // Persisting here is why getQyIdV2 does not save after generation.
        saveQyIdV2(mContext, qyidv2);
        return qyidv2;
    }

    /**
     * Hex-encodes the MD5 digest of the UTF-8 bytes. Each byte is masked to 0..255 and padded to
     * two characters, so 0x0A becomes "0a" rather than "a", giving 32 characters for the 16-byte
     * digest. If hashing throws, the input string is returned unchanged.
     */
    public static String md5(String string) {
        String mdString = string;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(string.getBytes("UTF-8"));
            byte[] bs = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < bs.length; i++) {
                if (Integer.toHexString(0xFF & bs[i]).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(0xFF & bs[i]));
                } else {
                    hexString.append(Integer.toHexString(0xFF & bs[i]));
                }
            }
            mdString = hexString.toString();
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
        }
        return mdString;
    }

    /**
     * 保证字符串中都放的是 [0-9] [A-F] [a-f] 的字符
     */
    private static String getHexString(String value) {
        // Characters outside 0-9, A-F and a-f are replaced by 'Z' one for one, so the length is
        // kept: "aa:bb:cc" becomes "aaZbbZcc".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c < '0' || c > '9')
                    && (c < 'A' || c > 'F')
                    && (c < 'a' || c > 'f')) {
                c = 'Z';
            }
            sb.append(c);
        }
        return sb.toString();
    }


    /**
     * Writes nothing when the public Downloads directory is unavailable. Creates the folder on
     * demand and swallows every failure, so callers cannot tell whether the file was written.
     */
    private static void saveStringToFile(Context mContext, String string, String destFileName) {
        try {
            File root_dir = StorageCheckor.getStoragePublicDir(mContext, Environment.DIRECTORY_DOWNLOADS);
            if (root_dir != null) {
                File file_dir = new File(root_dir, HIDEDIR);
                if (!file_dir.exists()) file_dir.mkdirs();
                File desFile = new File(file_dir, destFileName);
                DebugLog.v(TAG, "saveStringToFile:", desFile.toString());
                FileUtils.string2File(string, desFile.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when the storage root, folder or file is missing or reading fails,
     * which the getters treat as a cache miss and fall through to the system source.
     */
    private static String getStringFromFile(Context mContext, String destFileName) {
        String ret = "";
        try {
            File root_dir = StorageCheckor.getStoragePublicDir(mContext, Environment.DIRECTORY_DOWNLOADS);
            if (root_dir == null) return ret;
            File file_dir = new File(root_dir, HIDEDIR);
            if (file_dir.exists()) {
                File destFile = new File(file_dir, destFileName);
                if (destFile != null && destFile.exists()) {
                    ret = fileToString(destFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Concatenates all lines with their line terminators removed, so a value written with a
     * trailing newline comes back without it. If reading fails partway, whatever was read so far
     * is returned.
     */
    private static String fileToString(String strFilePath) {
        String s = "";
        StringBuffer content = new StringBuffer();
        InputStream instream = null;
        InputStreamReader inputreader = null;
        BufferedReader buffreader = null;
        try {
            File file = new File(strFilePath);
            if (!file.exists()) return s;
            instream = new FileInputStream(file);
            inputreader = new InputStreamReader(instream);
            buffreader = new BufferedReader(inputreader);
            String line = "";
            while ((line = buffreader.readLine()) != null) {
                content.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (buffreader != null) buffreader.close();
                if (inputreader != null) inputreader.close();
                if (instream != null) instream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        s = content.toString();
        return s;
    }

    /**
     * 检测是否有底部导航栏
     *
     * @param context 参数
     * @return false：没有底部导航栏 true：有底部导航栏
     */

    public static boolean hasNavBar(Context context) {
        // Looks up the framework boolean config_showNavigationBar by name; an id of 0 means the
        // resource does not exist.
        Resources res = context.getResources();
        //反射无MENU的手机是否有底部导航栏的属性
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");

        boolean ret = false;
        // With the resource present its value is used; otherwise the else branch assumes a
        // navigation bar whenever there is no permanent hardware menu key.
        if (resourceId != 0) {
            //有反射属性，根据属性直接判断
            ret = res.getBoolean(resourceId);

            // The property from getNavBarOverride takes precedence over the resource: "1" forces
            // false, "0" forces true, and null or any other value keeps the resource result.
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                //字符1是没有底部导航栏，修正判断结果
                ret = false;
            } else if ("0".equals(sNavBarOverride)) {
                //字符0是有底部导航栏，修正判断结果
                ret = true;
            }

        } else {
            //没有反射属性，根据是否有实体MENU按键来做参考判断
            ret = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        return ret;
    }

    /**
     * Reads qemu.hw.mainkeys through reflection on SystemProperties.get(String). Returns null
     * below KitKat or on any failure, which hasNavBar treats as no override.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }
}

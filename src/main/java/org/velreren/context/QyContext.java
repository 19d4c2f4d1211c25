/*
 * Collects device and app identifiers behind static getters and caches each one in a static field,
 * so most lookups run once per process. IMEI, MAC address and IDFV are looked up in memory first,
 * then in SharedPreferences, and only then computed, with non-empty results written back to both.
 * Several getters build on the others: getIDFV and getNewDeviceId combine IMEI, Android ID and
 * MAC. Where a passed Context is null, some getters fall back to sAppContext, so it should be set
 * before those calls. The class also holds public mutable subscription status fields and key
 * constants that only callers read or change.
 */
package org.velreren.context;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;
import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.algorithm.MD5Algorithm;
import org.velreren.basecore.utils.ApkUtil;
import org.velreren.basecore.utils.DeviceUtil;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.utils.DeviceUtils;
import org.velreren.context.utils.QyIdUtils;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.context.utils.openudid.OpenUDID_manager;

/**
 * 上下文相关信息
 */
public class QyContext {

    /**
     * Log tag for the DebugLog calls in getSid, getQiyiId, getQiyiIdV2 and getAQyId.
     */
    private static final String TAG = "QyContext";

    /**
     * 应用程序上下文，不可包含页面生命周期
     */
    @SuppressLint("StaticFieldLeak")
    public static Context sAppContext;

    /**
     * Empty means not computed yet; getResolution keeps retrying until it gets a non-empty value.
     */
    private static String mResolution = "";//分辨率

    /**
     * In-memory copy of the IDFV, backed by the SP_IDFV_KEY preference.
     */
    private static String mIDFV = "";

    private static final String SP_IDFV_KEY = "VALUE_IDFV_INFO";

    /**
     * Stays empty when the lookup fails, so the next getAndroidId call tries again.
     */
    private static String mAndroidId = "";

    private static String mIMEI = "";

    private static final String SP_IMEI_KEY = "VALUE_IMEI_INFO";

    private static String mMacAddress = "";

    private static final String SP_MAC_ADDRESS_KEY = "VALUE_MAC_ADDRESS_INFO";

    /**
     * Set only through setClientVersion; while empty, getClientVersion reads the version name on
     * every call without storing it.
     */
    private static String mClient_version = "";


    /**
     * These status fields start at -1, "-1" or empty, and this class never changes them after
     * that, so any update comes from callers.
     */
    public static String WO_USER_ID = "";
    public static int WO_STATUS = -1;
    public static String WO_UNICOM_ORDER_ENTRY = "-1";
    public static String WO_UNICOM_DATA_ENTRY = "-1";
    public static int WO_UNICOM_SHENG_ORDER_STATUS = -1;
    public static String WO_UNICOM_SHENG_PHONE_NUMBER = "";
    public static String WO_ORDER_TYPE = "-1";
    /*中国电信会员*/
    public static final int CTCC_AIXIANGKA_BOOKING_SUCCESS = 1;
    public static int CTCC_AIXIANGKA_STATUS = -1;
    public static String CTCC_ORDER_ENTRY = "-1";

    /*中国移动会员*/
    public static final int CMCC_FLOW_BOOKING_SUCCESS = 1;//已开通
    public static final int CMCC_FLOW_BOOKING_GET_STATUS_FAILED = -1;//获取状态失败
    public static final int CMCC_FLOW_NO_SUBSCRIBE = 0;//未订购
    public static final int CMCC_FLOW_UNSUBSCRIBE = 2;//已退订
    /**
     * Starts as the failed-to-fetch value and is meant to be compared with the four CMCC_FLOW
     * constants above.
     */
    public static int CMCC_FLOW_STATUS = CMCC_FLOW_BOOKING_GET_STATUS_FAILED;
    public static String CMCC_FLOW_USER_ID = "";
    public static String CMCC_ORDER_ENTER = "-1";//来源渠道

    public static final String CMCC_FLOW_DAS_PRIVATE_KEY_PROD = "<CMCC_FLOW_DAS_PRIVATE_KEY_PROD>";

    public static final String CMCC_FLOW_DAS_PUBLIC_KEY_PROD = "MIIBtzCCASwGByqGSM44BAEwggEfAoGBAJibY4oqK086IGkXuAsQQPMtMUPtnXHmYrySsaFszGpl7uMKULmBj61ADf0p3nm/RcaoMrE6phUjoDvz1CVy5ry5xrcCCS4oeqJHfVps+nX0F5N4NxwD45GiGh86R9d8oEbdA8v4JrKFIRWjCOVzs5n0Wh7CCYXEMBT2GjBwSrldAhUAyKeXh9eQmNFsOmcovMb0ThA0LwECgYEAh5YsEmYOBxtvf0kjdtgCSMpmc84D0nuWCk5K6wIzRQZkUoUo0S7EoVbK6M+XJq4Sn2QWs21rlm/psXkjCX/a+EKmEdPflhf9o6bbmuR2YatEcf3vWeB1FZOKw2c/W1IwOZPdA/dgA1qDSfZJAvEMDMcT4ucZ8XLOJVM9xqEdcY8DgYQAAoGAaEELBciPK4RKyudkTuYx3SBXJDKc2TuEZ6XGowIwU7/MtzOpf1YtDthI6DDuABNIriVLi3g3elUCaTqIy3sdlmfxdHH776OjrgoZgFZvuaIcdMIlNtgpFLrVTr2LM76dECHui2duu+dQJ0udhqi7LnSV8tVA/ajB8oiAIv+ykdM=";
    public static final String CMCC_FLOW_DAS_PRIVATE_KEY_DEV = "<CMCC_FLOW_DAS_PRIVATE_KEY_DEV>";

    public static final String CMCC_FLOW_DAS_PUBLIC_KEY_DEV = "MIIBtjCCASsGByqGSM44BAEwggEeAoGBANa5XE5gn+s+ih8sBFVdAnB3RAddRtuVYeVKM21oiXWsA/1cDPGKrpU3/q/5GS6reqC4htC6XtdmopwaLtMOqt8J0Wk3kG4PB8Pjn0/TlmtB7GUfASyT7IIpLdst1y+SE44rUQJK5y9XN+cA4qjpFfBCtXlWgfhd3Eo7h0woYlvVAhUA6S8MiyO5RsIFJ8eWOCENUEYg0bsCgYAT/dNx65JCA1GtlKrhTs1JnYsNnI8H3kotWSf+dzp1iHFkYWi5faK8ru//lJRXVF1UFf+9U3xGJzcHHASKNpU7E/1u+mEW8PUji607iSRjXAEe4X3jggEFEyPzvXeJCcNCHftUMdyGfJ1Vq2w9NGBsMI38wEb4teQVD6JX7JDrOwOBhAACgYBnRKUcpMfZALijORkvP3nwfvrdpQZ0kBzCtuL3cbx/on7/Uqrfgjl+RnHALEzEII952DSOY2YSlXOm5+A2RdoW47Af0POtoZdxVm7m7ZuBXJMeLj3ymjWRn0j4OC5XkDoSVKixCfFSc8I7ALeVHgq+1b1S51eXpnAPiM0UxWnkuA==";

    public static final String CMCC_FLOW_PHONE_NUM_DEV = "";//中国移动测试手机号


    /**
     * Null means no SID has been made yet; getSid sets it exactly once, to "" if generation
     * throws.
     */
    private static String mSid;
    private static String sOpenUDID;

    /**
     * Private constructor: the class is only used through its static members.
     */
    private QyContext() {
    }

    public static String getResolution(@Nullable Context _mContext) {
        if (!StringUtils.isEmpty(mResolution)) {
            return mResolution;
        }

        // The passed context takes priority over sAppContext; if both are null the result stays ""
        // and is not cached.
        if (_mContext != null) {
            mResolution = ScreenTool.getResolution(_mContext, "*");
        } else if (sAppContext != null) {
            mResolution = ScreenTool.getResolution(sAppContext, "*");
        }
        return mResolution;
    }

    public static String getClientVersion(Context _mContext) {
        if (!StringUtils.isEmpty(mClient_version)) {
            return mClient_version;
        }
        // The version name is not stored, so each call without setClientVersion asks the package
        // again.
        return ApkUtil.getVersionName(_mContext == null ? sAppContext : _mContext);
    }

    /**
     * 设置客户端版本号
     *
     * @param mClient_version 版本号
     */
    public static void setClientVersion(String mClient_version) {
        QyContext.mClient_version = mClient_version;
    }

    /**
     * IDFV [由IMEI，Android ID，mac地址，model，手机厂商生成的唯一标识值。]
     *
     * @param _mContext 上下文
     * @return IDFV
     */
    public static String getIDFV(@NonNull Context _mContext) {
        //从内存取
        if (!StringUtils.isEmpty(mIDFV)) {
            return mIDFV;
        }

        //从SP取
        String md5 = SharedPreferencesFactory.get(_mContext, SP_IDFV_KEY, "");
        // Once a value is stored, later launches reuse it, so the IDFV stays the same even if
        // IMEI, MAC or Android ID change afterwards.
        if (!StringUtils.isEmpty(md5)) {
            mIDFV = md5;
            return mIDFV;
        }

        //生成新的
        md5 = generateIDFV(_mContext);
        // Cache in memory first, then persist, so the rest of this process sees the same value.
        mIDFV = md5;

        //保存
        SharedPreferencesFactory.set(_mContext, SP_IDFV_KEY, md5);
        return mIDFV;
    }

    /**
     * 生成IDFV
     */
    private static String generateIDFV(@NonNull Context _mContext) {
        String imei = getIMEI(_mContext);
        String androidId = getAndroidId(_mContext);
        String macAddress = getMacAddress(_mContext);
        String model = Build.MODEL;
        String brand = Build.MANUFACTURER;

        // The parts are joined without separators; if all of them are empty, the random
        // 16-character fallback gives a device-independent ID, which getIDFV then stores.
        String s = imei + androidId + macAddress + model + brand;
        s = s.trim();
        if (StringUtils.isEmpty(s)) {
            s = getRandomString(16);
        }
        return MD5Algorithm.md5(s, false);
    }

    /**
     * 随机生成指定长度的字符串
     */
    private static String getRandomString(int length) {

        // A 62-character alphabet, so nextInt(62) picks an index from 0 to 61 for each position.
        StringBuilder buffer = new StringBuilder("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
        StringBuilder sb = new StringBuilder();
        Random r = new Random();
        int range = buffer.length();
        for (int i = 0; i < length; i++) {
            sb.append(buffer.charAt(r.nextInt(range)));
        }

        return sb.toString();
    }

    /**
     * 获取AndroidId
     */
    public static String getAndroidId(@NonNull Context _mContext) {

        if (!StringUtils.isEmpty(mAndroidId)) {
            return mAndroidId;
        }

        try {
            // Settings.Secure.getString may return null, which the check below turns into "", so a
            // missing ID is retried on the next call.
            mAndroidId = Settings.Secure.getString(_mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            mAndroidId = "";//不可预知异常
        }

        if (mAndroidId == null) {
            mAndroidId = "";
        }
        return mAndroidId;
    }

    public static String getDeviceId(@NonNull Context _mContext) {
        // Alias kept for callers: the device ID here is the IMEI.
        return getIMEI(_mContext);
    }

    /**
     * 获取IMEI
     */
    public static String getIMEI(@NonNull Context _mContext) {
        if (!StringUtils.isEmpty(mIMEI)) {
            return mIMEI;
        }
        // Only non-empty results are cached and persisted, so an empty device lookup is retried on
        // every call.
        String imei = SharedPreferencesFactory.get(_mContext, SP_IMEI_KEY, "");
        if (!StringUtils.isEmpty(imei)) {
            mIMEI = imei;
            return mIMEI;
        }

        imei = DeviceUtil.getIMEI(_mContext);
        if (!StringUtils.isEmpty(imei)) {
            mIMEI = imei;
            SharedPreferencesFactory.set(_mContext, SP_IMEI_KEY, imei);
        }
        return imei;
    }

    /**
     * 获取MAC地址
     */
    public static String getMacAddress(Context _mContext) {
        if (!StringUtils.isEmpty(mMacAddress)) {
            return mMacAddress;
        }

        String mac = SharedPreferencesFactory.get(_mContext, SP_MAC_ADDRESS_KEY, "");
        // A stored MAC is thrown away when it is empty or matched by DeviceUtil.FAILMAC; a fresh
        // lookup replaces it and is saved when non-empty.
        if (StringUtils.isEmpty(mac) || DeviceUtil.FAILMAC.contains(mac)) {
            mac = DeviceUtil.getMacAddress(_mContext);
            if (!StringUtils.isEmpty(mac)) {
                mMacAddress = mac;
                SharedPreferencesFactory.set(_mContext, SP_MAC_ADDRESS_KEY, mac);
            }
            return mac;
        }

        // The stored value is accepted, so only the memory cache needs filling.
        mMacAddress = mac;
        return mac;
    }

    /**
     * 加密过的Mac地址
     */
    public static String getEncodedMacAddress(Context _mContext) {
        return getEncodedMacAddress(_mContext, false);
    }

    /**
     * @param needOriginal true UTF-8编码输出，false MD5输出
     */
    public static String getEncodedMacAddress(Context _mContext, boolean needOriginal) {
        String str = getMacAddress(_mContext);
        String result = "";
        // An empty MAC gives "" in both modes instead of hashing an empty string.
        if (!StringUtils.isEmpty(str)) {
            if (needOriginal) {
                result = StringUtils.encodingUTF8(str);
            } else {
                result = MD5Algorithm.md5(str);
            }
        }
        return result;
    }


    public static boolean isPluginProcess(String curr_process_name, String package_name) {
        // 判断是否运行在插件进程
        return !TextUtils.isEmpty(curr_process_name)
                && curr_process_name.matches(package_name + ":plugin\\d?$");
    }

    /**
     * 新的 DeviceId
     * 格式：IMEI_Android_ID_MAC，非Hex字符替换为Z
     */
    public static String getNewDeviceId(Context _mContext) {
        String imei = getIMEI(_mContext);
        String androidid = getAndroidId(_mContext);
        // The MAC is used as its MD5 form, not the raw address.
        String macAddress = getEncodedMacAddress(_mContext, false);
        imei = getHexString(imei);
        androidid = getHexString(androidid);
        macAddress = getHexString(macAddress);

        // Example: IMEI "", Android ID "ab-12" and MAC hash h give "0_abZ12_h", because the empty
        // IMEI becomes "0" and '-' becomes 'Z'.
        String newDeviceId = imei + "_" + androidid + "_" + macAddress;
        return newDeviceId;
    }

    /**
     * Keeps the length and replaces each non-hex character with 'Z'; null or empty input becomes
     * "0". Example: "g1F" gives "Z1F".
     */
    private static String getHexString(String str) {
        String hexString = "";
        if (TextUtils.isEmpty(str)) {
            str = "0";
        }
        for (int i = 0; i < str.length(); i++) {
            char _char = str.charAt(i);
            if ((_char >= '0' && _char <= '9')
                    || (_char >= 'A' && _char <= 'F')
                    || (_char >= 'a' && _char <= 'f')) {
                // 如果是Hex char，就保留，否则替换
            } else {
                _char = 'Z';//非HEX，替换
            }
            hexString += _char;
        }
        return hexString;
    }

    /**
     * 生成SID（随机数与当前时间的36进制组合），只生成一次
     */
    public static String getSid() {
        if (mSid == null) {
            try {
                // Math.random() is in [0,1), so randomVal runs from 100000000000 up to
                // 999999999999. Every such value takes eight base-36 digits, since 36^7 is
                // 78364164096 and 36^8 is 2821109907456.
                long randomVal = (long) (100000000000L + 899999999999L * Math.random());
                long currentVal = System.currentTimeMillis();
                String temp1 = Long.toString(randomVal, 36);
                // The second part mixes in the current time, so two processes with the same random
                // value still get different SIDs.
                String temp2 = Long.toString(randomVal + currentVal, 36);
                mSid = temp2 + temp1;
                mSid = mSid.toLowerCase();
            } catch (Throwable e) {
                DebugLog.e(TAG, "exception in getSid ", e.getMessage());
                // "" is non-null, so after a failure the SID is never generated again and stays
                // empty.
                return mSid = "";
            }
        }
        return mSid;
    }


    /**
     * 存储QiyiId
     */
    public static void saveQiyiId(Context _mContext, String qiyiId) {

        // Empty IDs are ignored; a non-empty one is written through QyIdUtils and also under the
        // "QIYI_QIYIID" preference key.
        if (!StringUtils.isEmpty(qiyiId)) {
            QyIdUtils.saveQiyiId(_mContext, qiyiId);
            SharedPreferencesFactory.set(_mContext, "QIYI_QIYIID", qiyiId);
        }

    }


    /**
     * 获取QiyiId
     */
    public static String getQiyiId(Context _mContext) {
        // Same context fallback as getQiyiIdV2: sAppContext is used when none is passed, and "" is
        // returned when neither exists.
        if (_mContext == null && sAppContext != null) {
            _mContext = sAppContext;
        }
        if (_mContext == null) {
            return "";
        }
        String qiyiId = QyIdUtils.getQiyiId(_mContext);
        DebugLog.v(TAG, "getQiyiId: ", qiyiId);
        return qiyiId;
    }

    /**
     * 使用QyContext.sAppContext获取QiyiId
     */
    public static String getQiyiId() {
        return getQiyiId(sAppContext);
    }

    /**
     * 获取最新的QiyiId
     *
     * @return 如果 context 不存在,返回空字符串
     */
    public static String getQiyiIdV2(Context _mContext) {
        if (_mContext == null && sAppContext != null) {
            _mContext = sAppContext;
        }
        if (_mContext == null) {
            return "";
        }
        String qiyiid = DeviceUtils.getQyIdV2(_mContext);
        DebugLog.v(TAG, "getQiyiIdV2: ", qiyiid);
        return qiyiid;
    }

    /**
     * 获取aqyid
     */
    public static String getAQyId(@NonNull Context _mContext) {
        // Unlike the QiyiId getters, there is no null-context fallback here.
        String aqyid = DeviceUtils.getOriginIds(_mContext);
        DebugLog.v(TAG, "getAQyId: ", aqyid);
        return aqyid;
    }

    /**
     * 获取网络打点安全参数
     */
    public static Map<String, String> getNetworkSecurityParams(Context context) {
        return UrlAppendCommonParamTool.getNetworkSecurityParams(context);
    }


    /**
     * 初始化OpenUDID
     */
    public static void initOpenUDID(Context context) {
        if (StringUtils.isEmpty(sOpenUDID)) {
            // The manager is synced only once; if it still yields an empty ID, the cache stays
            // empty and later calls try again.
            if (!OpenUDID_manager.isInitialized()) {
                OpenUDID_manager.sync(context);
            }
            sOpenUDID = OpenUDID_manager.getOpenUDID();
        }
    }

    /**
     * 获取OpenUDID
     */
    public static String getOpenUDID(Context context) {
        if (StringUtils.isEmpty(sOpenUDID)) {
            initOpenUDID(context);
        }
        return sOpenUDID;
    }

    public static String getOpenUDID() {
        if (StringUtils.isEmpty(sOpenUDID)) {
            // Uses sAppContext, so calling this before sAppContext is set passes null to
            // initOpenUDID.
            initOpenUDID(sAppContext);
        }
        return sOpenUDID;
    }

    private static String mDid = "";

    public static void setDid(String did) {
        mDid = did;
    }

    public static String getDid() {
        // Returns "" whenever StringUtils.isEmpty treats mDid as empty, so callers get "" rather
        // than whatever empty value was set.
        if (StringUtils.isEmpty(mDid)) {
            return "";
        }

        return mDid;
    }
}

/*
 * Appends shared client, device, account and locale parameters to request URLs, and computes a
 * signature pair for them. The data comes from static state: an ICommonParamGetter and an
 * IGetServiceFilter that callers register through the setters, plus mPassCopyright, which paras
 * fills from a server JSON reply. The two appendCommonParams overloads write raw "&key=value" text
 * into a StringBuffer. appendCommonParamsToUrl and the network-security methods build ordered maps
 * for StringUtils.appendOrReplaceUrlParameter instead. Until setCommonParamGetter runs, each
 * getter-backed value falls back to the empty or default strings that the methods start from.
 */
package org.velreren.context.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IParamName;
import org.velreren.android.gps.SystemLocationManager;
import org.velreren.basecore.algorithm.MD5Algorithm;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.DeviceUtil;
import org.velreren.basecore.utils.JsonUtil;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.constants.player.PlayerConstants;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;

public class UrlAppendCommonParamTool implements IParamName {
    public static final String LANG = "lang";
    public static final String LANG_CN = "zh_CN";
    public static final String LANG_TW = "zh_TW";
    public static final String APP_LM = "app_lm";
    public static final String APP_LM_CN = "cn";
    public static final String APP_LM_TW = "tw";
    public static final String API_V_KAY = "api_v";
    public static final String API_V_VALUE = "5.6";
    /**
     * Written only by paras, from the "all" field of its JSON. appendCommonParamsToUrl adds acp=1
     * only while this equals 1.
     */
    public static int mPassCopyright = 0;
    /**
     * When it is non-null, appendCommonParamsToUrl sends it as mbd. Nothing in this class assigns
     * it.
     */
    public static String mCommonMBD = null;
    /**
     * Null until setCommonParamGetter is called. Every read is null-guarded, and the local
     * defaults are used instead.
     */
    private static ICommonParamGetter commonParamGetter;

    /**
     * Builds the shorter parameter set directly into uri, in a fixed order, and returns nothing.
     * Values are appended as given, except dev_ua, dev_hw and cupid_v, which pass through
     * StringUtils.encoding.
     */
    public static void appendCommonParams(StringBuffer uri, Context mContext) {
        String uid = "";
        String cookie = "";
        if (commonParamGetter != null) {
            PassportCommonBean passportCommonBean = commonParamGetter.getPassportInfo();
            uid = passportCommonBean.uid;
            cookie = passportCommonBean.cookie;
        }
        // dev_hw is a one-key JSON object holding the CPU clock, then encoded. If put throws, the
        // empty object "{}" is encoded instead.
        JSONObject mjson = new JSONObject();
        try {
            mjson.put("cpu", DevHdHelper.getCpuClock());
        } catch (JSONException e) {
        }
        String dev_hw = StringUtils.encoding(mjson.toString());

        if (!uri.toString().contains("?")) {
            uri.append("?");
        }
        String clientVersion = "";
        if (commonParamGetter != null) {
            clientVersion = commonParamGetter.getClientVersion(mContext);
        }
        uri.append("&").append("app_k").append("=").append(AppConstants.param_mkey_phone);
        uri.append("&").append("dev_os").append("=").append(DeviceUtil.getOSVersionInfo());
        uri.append("&").append("dev_ua").append("=").append(StringUtils.encoding(DeviceUtil.getMobileModel()));
        uri.append("&").append("dev_hw").append("=").append(dev_hw);
        uri.append("&").append("net_sts").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext));
        uri.append("&").append("app_v").append("=").append(clientVersion);
        uri.append("&").append("net_ip").append("=").append(SharedPreferencesFactory.get(mContext, "PPS_IP_MESSAGE", ""));
        uri.append("&").append("scrn_sts").append("=").append("1");
        // The resolution separator "*" is swapped for ",", so a value like "1080*1920" is sent as
        // "1080,1920".
        uri.append("&").append("scrn_res").append("=").append(QyContext.getResolution(mContext).replace("*", ","));
        uri.append("&").append("scrn_dpi").append("=").append(ScreenTool.getScreenDpi(mContext));
        uri.append("&").append("scrn_scale").append("=").append(ScreenTool.getScreenScale(mContext));
        uri.append("&").append("qyid").append("=").append(QyContext.getQiyiId(mContext));
        String cupid = SharedPreferencesFactory.get(mContext, "CUP_ID", "");
        String cupidVersion = "";
        if (commonParamGetter != null) {
            // getPlayerInfo is dereferenced without a null check, so a registered getter must
            // return a non-null bean.
            cupidVersion = commonParamGetter.getPlayerInfo().cupidVersion;
        }
        uri.append("&").append("cupid_id").append("=").append(cupid);
        uri.append("&").append("cupid_v").append("=").append(StringUtils.encoding(cupidVersion));
        uri.append("&").append("psp_uid").append("=").append(uid);
        uri.append("&").append("psp_cki").append("=").append(cookie);
        uri.append("&").append("secure_v").append("=").append("1");
        // req_sn is always sent with an empty value.
        uri.append("&").append("req_sn").append("=").append("");
        String coreParams = "";
        if (commonParamGetter != null) {
            coreParams = commonParamGetter.getPlayerInfo().coreParams;
        }
        // core is omitted entirely when the player bean carries no core parameters.
        if (!TextUtils.isEmpty(coreParams)) {
            uri.append("&").append("core").append("=").append(coreParams);
        }
    }

    /**
     * Builds the fuller parameter set into uri and returns the same buffer for chaining. version
     * selects an api_v value. A null context falls back to QyContext.sAppContext before any lookup
     * uses it.
     */
    public static StringBuffer appendCommonParams(StringBuffer uri, Context mContext, int version) {
        String uid = "";
        String cookie = "";
        String isVip = "0";
        String vipLevel = "1";
        if (mContext == null) {
            mContext = QyContext.sAppContext;
        }
        if (commonParamGetter != null) {
            PassportCommonBean commonBean = commonParamGetter.getPassportInfo();
            uid = commonBean.uid;
            cookie = commonBean.cookie;
            isVip = commonBean.isVip;
            vipLevel = commonBean.vipLevel;
        }
        // Unlike the other overload, the first parameter takes "?" or "&" itself, so no "?&" pair
        // is produced.
        if (!uri.toString().contains("?")) {
            uri.append("?").append("app_k").append("=").append(AppConstants.param_mkey_phone);
        } else {
            uri.append("&").append("app_k").append("=").append(AppConstants.param_mkey_phone);
        }
        String clientVersion = "";
        if (commonParamGetter != null) {
            clientVersion = commonParamGetter.getClientVersion(mContext);
        }
        uri.append("&").append("app_v").append("=").append(clientVersion);
        boolean isThirdPartner = false;
        if (commonParamGetter != null) {
            isThirdPartner = commonParamGetter.getPlayerInfo().isThirdPartner;
        }
        // platform_id resolves as follows. A pad build gives 11. A non-pad build gives 10, except
        // when the app is not third-party and its app id equals the PPS package name, which gives
        // 5.
        if (!isThirdPartner) {
            if (QYProperties.isClientPad()) {
                uri.append("&").append("platform_id").append("=").append("11");
            } else {
                if (ApkInfoUtil.PPS_PACKAGE_NAME.equals(ApkInfoUtil.getAppId(mContext))) {
                    uri.append("&").append("platform_id").append("=").append("5");
                } else {
                    uri.append("&").append("platform_id").append("=").append("10");
                }
            }
        } else {
            if (QYProperties.isClientPad()) {
                uri.append("&").append("platform_id").append("=").append("11");
            } else {
                uri.append("&").append("platform_id").append("=").append("10");
            }
        }

        String imei = QyContext.getDeviceId(mContext);
        String cupidVersion = "";
        if (commonParamGetter != null) {
            cupidVersion = commonParamGetter.getPlayerInfo().cupidVersion;
        }
        uri.append("&").append("dev_os").append("=").append(DeviceUtil.getOSVersionInfo());
        uri.append("&").append("dev_ua").append("=").append(StringUtils.encoding(DeviceUtil.getMobileModel()));
        uri.append("&").append("net_sts").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext));
        uri.append("&").append("qyid").append("=").append(QyContext.getQiyiId(mContext));
        uri.append("&").append("cupid_v").append("=").append(StringUtils.encoding(cupidVersion));
        uri.append("&").append("psp_uid").append("=").append(uid);
        uri.append("&").append("psp_cki").append("=").append(cookie);
        // The device id is sent only as its MD5 hash, while aid and mac are sent as returned.
        uri.append("&imei=").append(MD5Algorithm.md5(imei));
        uri.append("&aid=").append(QyContext.getAndroidId(mContext));
        uri.append("&mac=").append(QyContext.getMacAddress(mContext));
        uri.append("&").append("scrn_scale").append("=").append(ScreenTool.getScreenScale(mContext));
        // This is a plain substring test on the whole URL. Any earlier occurrence of "secure_p",
        // even inside another value, suppresses this parameter.
        if (!uri.toString().contains("secure_p")) {
            String platformType = "";
            if (commonParamGetter != null) {
                platformType = commonParamGetter.getPlatFormType();
            }
            uri.append("&").append("secure_p").append("=").append(platformType);
        }
        uri.append("&").append("secure_v").append("=").append("1");
        String coreParams = "";
        if (commonParamGetter != null) {
            coreParams = commonParamGetter.getPlayerInfo().coreParams;
        }
        if (!TextUtils.isEmpty(coreParams)) {
            uri.append("&").append("core").append("=").append(coreParams);
        }
        // Only versions 3, 31 and 34 add api_v: 31 gives 3.1 and 34 gives 3.4. Version 3 gives
        // API_V_VALUE, but only outside debug builds. Any other version adds none.
        if (3 == version || 31 == version || 34 == version) {
            if (31 == version) {
                uri.append("&").append(API_V_KAY).append("=").append("3.1");
            } else if (34 == version) {
                uri.append("&").append(API_V_KAY).append("=").append("3.4");
            } else if (!DebugLog.isDebug()) {
                uri.append("&").append(API_V_KAY).append("=").append(API_V_VALUE);
            }
        }
        uri.append("&").append("profile").append("=").append(SharedPreferencesFactory.get(mContext, "profile", ""));
        // Card v3 URLs skip this whole block. The test runs on the buffer built so far, including
        // the parameters already appended.
        if (!UriHelper.isCardV3Url(uri.toString())) {
            uri.append("&").append("unlog_sub").append("=").append(SharedPreferencesFactory.get(mContext, "KEY_MERGE", false) ? "1" : "0");
            uri.append("&").append("cust_count").append("=").append(SharedPreferencesFactory.get(mContext, "cust_count", ""));
            // Plugin-list URLs use the context-taking variant of the hardware info. All other URLs
            // use the no-argument one.
            if (UriHelper.isGetPluginListUrl(uri.toString())) {
                uri.append("&").append("dev_hw").append("=").append(DevHdHelper.getDevHdInfo(mContext));
            } else {
                uri.append("&").append("dev_hw").append("=").append(DevHdHelper.getDevHdInfo());
            }
            String cupId = "";
            if (commonParamGetter != null) {
                cupId = commonParamGetter.getCupId();
            }
            uri.append("&").append("net_ip").append("=").append(SharedPreferencesFactory.get(mContext, "PPS_IP_MESSAGE", ""));
            // The screen status is sent as the ordinal of SCREEN_DEFAULT, not as its name.
            uri.append("&").append("scrn_sts").append("=").append(PlayerConstants.SCREEN_STATUS.SCREEN_DEFAULT.ordinal());
            uri.append("&").append("scrn_res").append("=").append(ScreenTool.getResolution(mContext, ","));
            uri.append("&").append("scrn_dpi").append("=").append(ScreenTool.getScreenDpi(mContext));
            uri.append("&").append("cupid_id").append("=").append(cupId);
            uri.append("&").append("psp_vip").append("=").append(isVip);
            uri.append("&").append("psp_status").append("=").append(vipLevel);

            // app_t is 2 for third-party builds. Otherwise it is 1 when the app id matches the PPS
            // package name, and 0 when it does not.
            if (!isThirdPartner) {
                if (ApkInfoUtil.PPS_PACKAGE_NAME.equals(ApkInfoUtil.getAppId(mContext))) {
                    uri.append("&").append("app_t").append("=").append("1");
                } else {
                    uri.append("&").append("app_t").append("=").append("0");
                }
            } else {
                uri.append("&").append("app_t").append("=").append("2");
            }
            String skinId = "";
            if (commonParamGetter != null) {
                skinId = commonParamGetter.getSkinId();
            }
            // A skin id of "0" is treated like an empty one and not sent.
            if (!TextUtils.isEmpty(skinId) && !"0".equals(skinId)) {
                uri.append("&").append("used_skinid").append("=").append(skinId);
            }
        }
        // 1023 marks an unset preference. current_local_site is tried first, then local_site, and
        // 2007 is sent when both are unset. For example, current 1023 with local 12 gives
        // province_id=12. Nothing is added if the URL already mentions province_id.
        if (!uri.toString().contains("province_id")) {
            int provinceId = SharedPreferencesFactory.get(mContext, "current_local_site", 1023);
            if (provinceId == 1023) {
                provinceId = SharedPreferencesFactory.get(mContext, "local_site", 1023);
            }
            if (provinceId != 1023) {
                uri.append("&").append("province_id").append("=").append(String.valueOf(provinceId));
            } else {
                uri.append("&").append("province_id").append("=").append(String.valueOf(2007));
            }
        }
        // Both service parameters are appended only after setGetServiceFilter has registered a
        // filter.
        if (sIGetServiceFilter != null) {
            uri.append("&").append("service_filter").append("=").append(sIGetServiceFilter.getServiceFilterStr());
            uri.append("&").append("service_sort").append("=").append(sIGetServiceFilter.getServiceSortStr());
        }
        return uri;
    }

    /**
     * 拼装netWorkManager框架的url的公共参数
     *
     * @param mContext
     * @param url
     * @param method
     * @return
     */
    public static String appendCommonParamsToUrl(Context mContext, String url, int method) {
        // A LinkedHashMap keeps the parameters in insertion order for
        // StringUtils.appendOrReplaceUrlParameter, which merges them into url at the end.
        LinkedHashMap<String, String> parameterMap = new LinkedHashMap<String, String>();
        String uid = "";
        String vipLevel = "1";
        if (commonParamGetter != null) {
            PassportCommonBean passportCommonBean = commonParamGetter.getPassportInfo();
            uid = passportCommonBean.uid;
            vipLevel = passportCommonBean.vipLevel;
        }
        // aqyid, pps and pu are left out for card v3 URLs. cupid_uid and secure_p below are added
        // for every URL.
        if (!UriHelper.isCardV3Url(url)) {
            parameterMap.put("aqyid", DeviceUtils.getOriginIds(mContext));//获取原始的qyid
            parameterMap.put("pps", ApkInfoUtil.isQiyiPackage(mContext) ? "0" : "1");//0为奇艺包,1为pps包
            parameterMap.put("pu", uid);
        }
        String cupId = "";
        String platformType = "";
        if (commonParamGetter != null) {
            cupId = commonParamGetter.getCupId();
            platformType = commonParamGetter.getPlatFormType();
        }
        parameterMap.put("cupid_uid", cupId);
        parameterMap.put("secure_p", platformType);
        // acp requires both the server flag set by paras and a method other than 4098.
        if (mPassCopyright == 1 && method != 4098) {
            parameterMap.put("acp", String.valueOf(mPassCopyright));
        }
        if (mCommonMBD != null) {
            parameterMap.put("mbd", mCommonMBD);
        }
        if (url != null && (url.contains(URLConstants.getIface2Host()) || UriHelper.isCardV3Url(url))) {
            //非调试包一律用5.6；调试包中api_v大于5.6时不修改
            if (!DebugLog.isDebug() || StringUtils.compareVersion(StringUtils.getQueryParams(url, API_V_KAY), API_V_VALUE) <= 0) {
                parameterMap.put("api_v", API_V_VALUE);
            }
            // psp_status goes to the same hosts as api_v, whether or not api_v was written.
            parameterMap.put("psp_status", vipLevel);
        }
        // app_gv is sent with an empty value for both iface hosts.
        if (url != null && (url.contains(URLConstants.getIface2Host()) || url.contains(URLConstants.getIfaceHost()))) {
            parameterMap.put("app_gv", "");
        }

        // gps is written as element 1, then element 0 of the location array. This is the same
        // pairing getNetworkSecurityParams uses for wsc_lgt and wsc_ltt. A missing location, or
        // one of any other length, sends an empty value.
        if (url != null) {
            String[] location = SystemLocationManager.getInstance().getLocation(mContext);
            if (location != null && 2 == location.length) {
                parameterMap.put("gps", location[1] + "," + location[0]);
            } else {
                parameterMap.put("gps", "");
            }
        }

        // Both TW and HK system languages map to zh_TW, and every other language maps to zh_CN.
        // app_lm follows the Taiwan mode separately.
        parameterMap.put(LANG, (ModeContext.getSysLang() == AreaMode.Lang.TW || ModeContext.getSysLang() == AreaMode.Lang.HK) ? LANG_TW : LANG_CN);
        parameterMap.put(APP_LM, ModeContext.isTaiwanMode() ? APP_LM_TW : APP_LM_CN);

        return StringUtils.appendOrReplaceUrlParameter(url, parameterMap);
    }

    /**
     * Adds qd_sg and the signature qd_sc computed over the request. url must be non-null, because
     * contains is called on it first. A raw "ua=<model>" fragment is rewritten with the encoded
     * model before signing, so the signature covers the encoded form.
     */
    public static String appendEncryptionParams(Context context, final String url) {
        String url_new = url;
        if (url.contains("ua=" + DeviceUtil.getMobileModel())) {
            url_new = url.replace("ua=" + DeviceUtil.getMobileModel(), "ua=" + StringUtils.encoding(DeviceUtil.getMobileModel()));
        }

        String qd_sg = "";
        if (commonParamGetter != null) {
            qd_sg = commonParamGetter.getQdSg(context);
        }
        // The path and query after the scheme and host are signed.
        String signurl = url_new.replaceFirst("^[^:/?]+://[^/?]*", "") + "&qd_sg=" + qd_sg;
        String qd_sc = ProtectWrapper.getQdsc(context, signurl);

        String urlSuffix = "qd_sg=" + qd_sg + "&qd_sc=" + qd_sc;
        // The separator depends on what the URL already ends with. "/p?" or "/p?a=1&" takes the
        // suffix directly, "/p?a=1" gets "&", and "/p" gets "?".
        if (url_new.contains("?")) {
            if (url_new.endsWith("?") || url_new.endsWith("&")) {
                url_new = url_new + urlSuffix;
            } else {
                url_new = url_new + "&" + urlSuffix;
            }
        } else {
            url_new = url_new + "?" + urlSuffix;
        }
        return url_new;
    }


    /**
     * 拼装网络安全的公共参数
     * @param mContext
     * @param url
     * @return
     */
    public static String appendNetworkSecurityParams(Context mContext, String url) {
        // Merges the network-security map into url through the same helper that
        // appendCommonParamsToUrl uses.
        LinkedHashMap<String, String> parameterMap = getNetworkSecurityParams(mContext);

        return StringUtils.appendOrReplaceUrlParameter(url, parameterMap);
    }

    /**
     * 网络安全的公共参数
     * @param mContext
     * @return
     */
    public static LinkedHashMap<String, String> getNetworkSecurityParams(Context mContext) {
        // Every wsc_ key is always present. Unknown location fields and the fixed unused fields
        // are sent as empty strings rather than being omitted.
        LinkedHashMap<String, String> parameterMap = new LinkedHashMap<String, String>();
        String[] location = SystemLocationManager.getInstance().getLocation(mContext);
        if (location != null && 2 == location.length) {
            parameterMap.put("wsc_lgt", location[1]);
            parameterMap.put("wsc_ltt", location[0]);
        } else {
            parameterMap.put("wsc_lgt", "");
            parameterMap.put("wsc_ltt", "");
        }
        parameterMap.put("wsc_tt", QYProperties.isClientPad() ? "03" : "02");//02为手机终端，03为PAD
        parameterMap.put("wsc_ost", "14");//14为Android
        parameterMap.put("wsc_osl", Locale.getDefault().getLanguage());//取系统默认语言。
        parameterMap.put("wsc_st", QyContext.getClientVersion(mContext));
        // Example: "aa:bb:cc:dd:ee:ff" becomes "AA-BB-CC-DD-EE-FF".
        String secMac = QyContext.getMacAddress(mContext).replace(':', '-').toUpperCase();
        parameterMap.put("wsc_sm", secMac);//将mac地址的:换成-，并转成大写
        parameterMap.put("wsc_istr", QyContext.getQiyiId(mContext));
        parameterMap.put("wsc_sp", "");//ios用，默认空
        parameterMap.put("wsc_iip", "");//ios用，默认空
        parameterMap.put("wsc_sid", String.valueOf(DeviceUtil.getMobileCellId(mContext)));//取单元ID
        parameterMap.put("wsc_cc", "");//安卓默认为空
        parameterMap.put("wsc_isc", DeviceUtil.getIMSI(mContext));//取sim卡的IMSI值
        parameterMap.put("wsc_ldt", Build.MODEL);//设备型号
        parameterMap.put("wsc_imei", QyContext.getIMEI(mContext));//取手机的IMEI值
        return parameterMap;
    }


    public static void paras(Context mContext, Object obj) {
        if (obj == null || obj instanceof Integer) {
            return;
        }
        String result = (String) obj;
        if (StringUtils.isEmpty(result)) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            // A missing "all" field resets the flag to 0. The timestamp is stored only after the
            // JSON parses, so a malformed reply leaves both the flag and the time unchanged.
            mPassCopyright = JsonUtil.readInt(jsonObject, "all", 0);
            SharedPreferencesFactory.set(mContext, "KEY_QIYI_COM", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static IGetServiceFilter sIGetServiceFilter;

    /**
     * Registers the source of service_filter and service_sort. Passing null turns both parameters
     * off.
     */
    public static void setGetServiceFilter(IGetServiceFilter getServiceFilter) {
        sIGetServiceFilter = getServiceFilter;
    }

    /**
     * Registers the provider for account, player, client-version, signing and skin values. It
     * replaces any earlier one, and null restores the defaults.
     */
    public static void setCommonParamGetter(ICommonParamGetter paramGetter) {
        commonParamGetter = paramGetter;
    }

    /**
     * The default field values match the fallbacks that the append methods use when no getter is
     * registered.
     */
    public static class PassportCommonBean {
        public String uid = "";
        public String cookie = "";
        public String isVip = "0";
        public String vipLevel = "1";
    }

    /**
     * Carries the values read for core, cupid_v, and the third-party branches of platform_id and
     * app_t.
     */
    public static class PlayerCommonBean {
        public String coreParams = "";
        public String cupidVersion = "";
        public boolean isThirdPartner = false;
    }

    /**
     * Its methods are called on each append. getPassportInfo and getPlayerInfo results are
     * dereferenced directly, so they must not be null.
     */
    public interface ICommonParamGetter {
        PassportCommonBean getPassportInfo();

        PlayerCommonBean getPlayerInfo();

        String getCupId();

        String getClientVersion(Context context);

        String getQdSg(Context context);

        String getPlatFormType();

        String getSkinId();
    }

    public interface IGetServiceFilter {
        String getServiceFilterStr();

        String getServiceSortStr();
    }

    /**
     * 拼url参数
     *
     * @param url
     * @param params
     * @return
     */
    public static String appendUrlQueryParams(final String url, final Map<String, String> params) {
        // Uses Uri.Builder, which encodes each key and value and appends after any existing query
        // parameters. Entries with an empty key are skipped. An empty URL, an empty map, or any
        // parsing exception returns the input unchanged.
        String newUrl = url;
        if (!TextUtils.isEmpty(newUrl) && params != null && params.size() != 0) {
            try {
                Uri.Builder uriBuilder = Uri.parse(newUrl).buildUpon();
                for (Map.Entry<String, String> pair : params.entrySet()) {
                    if (!TextUtils.isEmpty(pair.getKey())) {
                        uriBuilder.appendQueryParameter(pair.getKey(), pair.getValue());
                    }
                }
                newUrl = uriBuilder.build().toString();
            } catch (Exception e) {
            }
        }
        return newUrl;
    }



    /**
     * 拼单个url参数
     *
     * @param url
     * @param key
     * @param value
     * @return
     */
    public static String appendUrlQueryParam(final String url, final String key, String value) {
        // Only the URL and key are checked, so an empty value still adds "key=". A repeated key is
        // appended again, not replaced.
        String newUrl = url;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
            try {
                Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                uriBuilder.appendQueryParameter(key, value);
                newUrl = uriBuilder.build().toString();
            } catch (Exception e) {
            }
        }
        return newUrl;
    }
}

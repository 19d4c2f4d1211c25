/*
 * Classifies the running app by comparing its package name with three fixed package names. From
 * that it derives a string id, a numeric id and an agent type, and it can ask whether the
 * QIYI_PACKAGE_NAME app is installed and at what version code. Every check reads
 * context.getPackageName() afresh; nothing is cached.
 */
package org.velreren.context.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import org.velreren.basecore.utils.ApkUtil;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.constants.AppConstants;

public class ApkInfoUtil {

    /**
     * The names are written with '|' and turned into dots at class load, which gives the dotted
     * package strings compared below.
     */
    public static final String QIYI_PACKAGE_NAME = "com|qiyi|video".replace('|', '.');
    public static final String PPS_PACKAGE_NAME = "tv|pps|mobile".replace('|', '.');
    public static final String QIYI_PAD_PACKAGE_NAME = "com|qiyi|video|pad".replace('|', '.');

    /**
     * 判断当前安裝的是爱奇艺 App，如果不是那就是 PPS App
     *
     * @param context
     * @return
     */
    public static boolean isQiyiPackage(@NonNull Context context) {
        String pkg = context.getPackageName();
        // True for any package other than PPS_PACKAGE_NAME, including QIYI_PAD_PACKAGE_NAME and
        // unrelated packages.
        return !PPS_PACKAGE_NAME.equals(pkg);
    }


    /**
     * 判断当前安裝的是 PPS App
     *
     * @param context
     * @return
     */
    public static boolean isPpsPackage(@NonNull Context context) {
        String pkg = context.getPackageName();
        return PPS_PACKAGE_NAME.equals(pkg);
    }

    public static boolean isQiyiHdPackage(@NonNull Context context){
        String pkg = context.getPackageName();
        return QIYI_PAD_PACKAGE_NAME.equals(pkg);
    }

    /**
     * 请确保在初始化带了当前包名
     * @return
     */
    public static String getAppId(@NonNull Context mContext) {
        String appid;
        String packageName = mContext.getPackageName();
        // PPS_PACKAGE_NAME maps to itself; every other package, listed or not, yields
        // QIYI_PACKAGE_NAME.
        if (PPS_PACKAGE_NAME.equals(packageName)) {
            appid = PPS_PACKAGE_NAME;
        } else if (QIYI_PACKAGE_NAME.equals(packageName)) {
            appid = QIYI_PACKAGE_NAME;
        } else {
            appid = QIYI_PACKAGE_NAME;
        }
        return appid;
    }

    /**
     * 根据不同的包名，返回当前应用的appid，PPS是65，其他是42
     *
     * @return
     */
    public static int getAppid(@NonNull Context mContext) {
        int appid = 0;
        String packageName = mContext.getPackageName();
        // Same split as getAppId: 65 for PPS_PACKAGE_NAME, 0x2a for any other package.
        if (PPS_PACKAGE_NAME.equals(packageName)) {
            appid = 65;
        } else if (QIYI_PACKAGE_NAME.equals(packageName)) {
            appid = 0x2a;
        } else {
            appid = 0x2a;
        }
        return appid;
    }


    /**
     * 返回当前应用的appkey
     *
     * @return
     */
    public static String getAppkey() {

        String appkey = "YOUR_APP_KEY";
        return appkey;
    }


    /**
     * 返回当前应用的bundelid，“com.qiyi.video”
     * @return
     */
    public static String getBunldId() {

        String bundleId = "com.qiyi.video";

        return bundleId;

    }

    public static String getAgentType(Context context){
        // Order matters here. The pad package also passes isQiyiPackage, so it must be tested
        // first to get "24". Only PPS_PACKAGE_NAME reaches "35".
        if (ApkInfoUtil.isQiyiHdPackage(context)) {//设备类型：24-IPAD版 21-Iphone(android) 35-PPS
            return "24";
        }else if(ApkInfoUtil.isQiyiPackage(context)){
            return "21";
        }else{
            return "35";
        }
    }

    /**
     * 判断是否安装了爱奇艺客户端
     *
     * @param context
     * @return
     */
    public static boolean hasQiyiAppInstalled(@NonNull Context context) {
        // This and getQiyiAppVersionCode look up QIYI_PACKAGE_NAME, not the running app's own
        // package.
        return ApkUtil.isAppInstalled(context, QIYI_PACKAGE_NAME);
    }

    public static int getQiyiAppVersionCode(@NonNull Context context){
        return ApkUtil.getAppVersionCode(context, QIYI_PACKAGE_NAME);
    }

    public static boolean isTianyidaPkg(){

        // True only when param_mkey_phone equals this literal exactly.
        if (!StringUtils.isEmpty(AppConstants.param_mkey_phone) && "YOUR_MKEY".equals(AppConstants.param_mkey_phone)){
            return true;
        }
        return false;
    }
}

package com.zalvidor.sdklib.bugly;

import android.content.Context;

import com.zalvidor.commonlib.utils.LogUtil;

/**
 * Crash reports: the crash-report service is not in this build, so this wrapper logs what
 * reports would carry.
 */
public class BuglyDelegate {
    private static String appChannel;

    public static void init(Context context, String appId, String packageName, String version) {
        LogUtil.print("Bugly init appId=" + appId + " package=" + packageName + " version=" + version + " channel=" + appChannel);
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
        LogUtil.print("Bugly channel=" + channel);
    }

    public static void setAppVersion(Context context, String version) {
        LogUtil.print("Bugly version=" + version);
    }
}

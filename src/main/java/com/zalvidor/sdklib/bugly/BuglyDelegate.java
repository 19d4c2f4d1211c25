/*
 * Starts the Bugly crash reporter and lets callers change the channel and version stamped on its
 * reports afterwards.
 */
package com.zalvidor.sdklib.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Crash reports through the crash-report SDK (Bugly).
 */
public class BuglyDelegate {
    /**
     * Fills the strategy with package name and version first, because initCrashReport takes it as
     * its start-up settings.
     */
    public static void init(Context context, String appId, String packageName, String version) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppPackageName(packageName);
        strategy.setAppVersion(version);
        CrashReport.initCrashReport(context, appId, false, strategy);
    }

    public static void setAppChannel(Context context, String channel) {
        CrashReport.setAppChannel(context, channel);
    }

    public static void setAppVersion(Context context, String version) {
        CrashReport.setAppVersion(context, version);
    }
}

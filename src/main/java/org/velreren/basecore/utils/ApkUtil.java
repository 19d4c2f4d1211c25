/*
 * Answers version and install questions about packages, all through one getPackageInfo lookup that
 * turns any failure into null.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Installed package facts from the PackageManager.
 */
public class ApkUtil {

    /** This app's version name, "" when unknown. */
    public static String getVersionName(Context context) {
        // The null-context check is explicit here, because context.getPackageName() would throw
        // before the lookup's catch could help.
        PackageInfo info = context == null ? null : getPackageInfo(context, context.getPackageName());
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context also gives false, as its exception is caught inside getPackageInfo.
        return getPackageInfo(context, packageName) != null;
    }

    /** The version code of packageName, -1 when it is not installed. */
    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        // Reads the int versionCode field, which holds only the lower 32 bits of the long version
        // code.
        return info == null ? -1 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks for the basic fields only; a package that is not installed raises
            // NameNotFoundException, caught here.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }
}

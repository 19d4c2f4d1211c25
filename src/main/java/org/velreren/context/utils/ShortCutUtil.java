/*
 * Manages a launcher shortcut whose intent targets a fixed package through a custom action.
 * Creation first stores the download URL and path in shared preferences, then broadcasts the
 * launcher's install-shortcut intent unless one of several checks returns early. Deletion
 * broadcasts the uninstall intent only when that stored path exists, and then records a preference
 * flag. getSystemProperty reads a single system property by running a getprop subprocess.
 */
package org.velreren.context.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class ShortCutUtil {
    /**************************************
     * dark shortcut icon
     ****************************************/
    public static void createIQIYIDarkShortCut(String downloadUrl, File downLoadPath, Context mContext, int string_app_name, int drawbale_iqiyi_icon) {
        // The URL and path are stored before every later early return, so deleteDarkShortCutIcon
        // can act even when no shortcut was created; a null downLoadPath throws a
        // NullPointerException here.
        if (mContext == null)
            return;
        SharedPreferencesFactory.set(mContext, "IQIYI_APK_DOWNLOAD_URL", downloadUrl);
        SharedPreferencesFactory.set(mContext, "IQIYI_APK_DOWNLOAD_PATH", downLoadPath.getAbsolutePath());
        DebugLog.log("downloadapppath", "IQIYI_APK_DOWNLOAD_URL");
        // Creation stops when either ApkInfoUtil check is true.
        if (ApkInfoUtil.isQiyiPackage(mContext) == true) {
            return;
        }

        if (ApkInfoUtil.hasQiyiAppInstalled(mContext) == true) {
            return;
        } else {

            // no shortcut on MIUI
            String property = getSystemProperty("ro.miui.ui.version.name");
            if (!TextUtils.isEmpty(property)) {
                return;
            }

            Intent launcherIntent = new Intent("com.qiyi.action.darkicon");
            launcherIntent.setPackage("tv.pps.mobile");

            Intent installerIntent = new Intent();
            // With duplicate false, the launcher is asked not to add a second copy of an existing
            // shortcut.
            installerIntent.putExtra("duplicate", false);
            installerIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
            installerIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getResources().getString(string_app_name));
            installerIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(mContext.getApplicationContext(), drawbale_iqiyi_icon));
            try {
                installerIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                mContext.sendBroadcast(installerIntent);
            } catch (Exception e) {
                DebugLog.e("shortcut", "INSTALL_SHORTCUT exception");
            }
        }
    }

    /**
     * The stored download path only signals that creation was attempted; the uninstall intent
     * carries the same name and target intent as the install one, so the launcher can match them.
     */
    public static void deleteDarkShortCutIcon(Context mContext, int string_app_name) {
        String downloadPath = SharedPreferencesFactory.get(mContext, "IQIYI_APK_DOWNLOAD_PATH", "");
        if (TextUtils.isEmpty(downloadPath))
            return;

        Intent launcherIntent = new Intent("com.qiyi.action.darkicon");
        launcherIntent.setPackage("tv.pps.mobile");

        Intent delShortcutIntent = new Intent();
        delShortcutIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        delShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getResources().getString(string_app_name));
        delShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);
        mContext.sendBroadcast(delShortcutIntent);

        // The flag is set after the broadcast whether or not the launcher removed anything.
        SharedPreferencesFactory.set(mContext, "delete_iqiyi_darkicon", true);
    }

    /**
     * Returns the first line of the getprop output, or null on IOException; the finally block
     * closes the reader again, ignoring errors, and destroys the subprocess so it never outlives
     * the call.
     */
    private static String getSystemProperty(String propName) {
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            String result = input.readLine();
            input.close();
            return result;
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
    }
}

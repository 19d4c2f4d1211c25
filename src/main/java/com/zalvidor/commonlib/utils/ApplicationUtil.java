/*
 * Hands apk packages to the system installer and holds a shared account string.
 */
package com.zalvidor.commonlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApplicationUtil {
    /**
     * 用户的账户信息
     */
    public static String accountInfo = "";

    /**
     * Installs an apk: hands the package to the system installer
     */
    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open a FileProvider content URI, and NEW_TASK lets a
        // context that is not an activity start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Hands an apk file to the system installer through this app's FileProvider; false when the
     * file is missing or the installer cannot be asked.
     */
    public static boolean installApk(Context context, File file) {
        if (file.exists()) {
            try {
                Uri takeUri;
                if (Build.VERSION.SDK_INT > 23) {
                    takeUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                } else {
                    takeUri = Uri.fromFile(file);
                }
                installApk(context, takeUri);
                return true;
            } catch (Exception e) {
                Log.d("shentu", e.toString());
            }
        }
        return false;
    }
}

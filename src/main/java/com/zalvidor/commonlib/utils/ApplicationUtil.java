package com.zalvidor.commonlib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ApplicationUtil {
    /**
     * 用户的账户信息
     */
    public static String accountInfo = "";

    /**
     * 安装apk: hands the package to the system installer
     */
    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

/*
 * Reads the stored address count and the addresses from one private preferences file.
 */
package com.iqiyi.security.fingerprint.sharedpreference;

import android.content.Context;

/** The backup server addresses kept in preferences (cloud_ip_num, cloud_ip_<i>). */
public class PrefUtils {
    private static final String SP = "com.iqiyi.security.fingerprint";

    public static int getCloudIpNum(Context context) {
        // Gives 0 when nothing is stored, and getCloudIp gives null for an index that was never
        // stored.
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE).getInt("cloud_ip_num", 0);
    }

    public static String getCloudIp(Context context, int index) {
        return context.getSharedPreferences(SP, Context.MODE_PRIVATE).getString("cloud_ip_" + index, null);
    }
}

/*
 * Classifies the active network as an int code, asking the system ConnectivityManager on every
 * call with nothing cached.
 */
package com.zalvidor.commonlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    public static final int NET_WIFI = 1;

    /**
     * Network type: 0 none, 1 WiFi, 2 mobile or any other network
     */
    public static int getNetType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // A missing service, no active network or one not yet connected already returned 0 above;
        // past that, only TYPE_WIFI gives NET_WIFI, and mobile, Ethernet and every other connected
        // type give 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : 2;
    }
}

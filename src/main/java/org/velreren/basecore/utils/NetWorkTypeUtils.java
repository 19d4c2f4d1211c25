/*
 * Maps the active connection to the generation codes callers report, first by transport and then,
 * for mobile, by radio subtype.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The current network as a code: "0" none, "1" Wi-Fi or other non-mobile, "2" 2G, "3" 3G,
 * "4" 4G, "5" 5G, "-1" a mobile network of unknown generation.
 */
public class NetWorkTypeUtils {

    @SuppressWarnings("deprecation")
    public static String getNetWorkType(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        // A missing service or a lookup error leaves info null, which reports "0".
        if (info == null || !info.isConnected()) {
            return "0";
        }
        // Every non-mobile transport, such as Wi-Fi or Ethernet, reports "1".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "1";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, mobile service carried over Wi-Fi, is grouped with LTE as "4".
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "-1";
            // Every subtype not listed, including UMTS, HSPA and EVDO, and any newer code, falls
            // to "3".
            default:
                return "3";
        }
    }
}

/*
 * Reports device identity and signal strength. getNetSignalLevel asks NetUtil which network is
 * active and reads the WiFi or mobile level. It returns 0 whenever neither gives one.
 */
package com.zalvidor.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class DeviceUtil {
    /**
     * Device id: the ANDROID_ID, "" for the id that many devices share
     */
    public static String getDeviceId(Activity activity) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null id also maps to "", so callers always get a non-null string.
        return id == null || "9774d56d682e549c".equals(id) ? "" : id;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * Signal level 0..4: the WiFi level on WiFi, else the mobile network's
     */
    public static int getNetSignalLevel(Activity activity) {
        try {
            if (NetUtil.getNetType(activity) == NetUtil.NET_WIFI) {
                WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // With 5 levels the RSSI is mapped into 0..4; for example, a strong link around
                // -50 dBm gives 4.
                return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
            }
            // getSignalStrength exists from API 28 on; on older devices a mobile connection falls
            // through to 0.
            if (Build.VERSION.SDK_INT >= 28) {
                SignalStrength strength = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSignalStrength();
                return strength == null ? 0 : strength.getLevel();
            }
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }
        return 0;
    }
}

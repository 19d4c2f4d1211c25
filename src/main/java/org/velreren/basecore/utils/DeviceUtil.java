/*
 * Collects device identifiers and hardware facts from the telephony and Wi-Fi services and from
 * Build. Each lookup catches its own exceptions, so a missing permission or service gives the
 * empty or -1 value rather than a crash; available memory comes from HardwareConfigurationUtils'
 * /proc/meminfo reader.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.util.Arrays;
import java.util.Collection;

/**
 * Device facts from the system services. Ids the system refuses (no permission, API 29+) come
 * back as "" (or -1 for the cell id).
 */
public class DeviceUtil {

    /** MAC addresses the system reports when it hides the real one. */
    public static final Collection<String> FAILMAC = Arrays.asList("02:00:00:00:00:00", "00:00:00:00:00:00");

    public static String getIMEI(Context context) {
        try {
            // getDeviceId throws SecurityException without phone-state permission, and from API 29
            // for ordinary apps even with it; both end in the catch.
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The Wi-Fi MAC, "" when unknown or hidden (one of FAILMAC). */
    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context, so the manager is not tied
            // to an activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            // Hidden addresses count as unknown, e.g. "02:00:00:00:00:00" gives "".
            return mac == null || FAILMAC.contains(mac) ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOSVersionInfo() {
        return Build.VERSION.RELEASE;
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    /** The GSM cell id, -1 when unknown or not permitted. */
    @SuppressWarnings("deprecation")
    public static int getMobileCellId(Context context) {
        try {
            // Only a GSM location carries a cell id; a CDMA location or null gives -1, and getCid
            // itself reports -1 when the id is unknown.
            Object location = telephony(context).getCellLocation();
            return location instanceof GsmCellLocation ? ((GsmCellLocation) location).getCid() : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getIMSI(Context context) {
        try {
            // Null when no SIM is present, which becomes "".
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** Memory available to start new apps, in bytes (MemAvailable of /proc/meminfo); 0 when unknown. */
    public static long getAvailMemorySize() {
        // Converts kB to bytes, e.g. 2048000 kB gives 2097152000; a failed read stays 0.
        return HardwareConfigurationUtils.readMeminfoKb("MemAvailable") * 1024;
    }

    /**
     * The callers' try blocks also catch the NullPointerException from a null service.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}

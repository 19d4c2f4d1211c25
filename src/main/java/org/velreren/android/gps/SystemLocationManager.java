/*
 * Gives the newest last-known fix across the enabled location providers as latitude and longitude
 * strings, without asking for fresh updates.
 */
package org.velreren.android.gps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location from the system LocationManager, when the app may read it.
 */
public class SystemLocationManager {

    /**
     * Created eagerly when the class loads; every caller shares this one stateless instance.
     */
    private static final SystemLocationManager sInstance = new SystemLocationManager();

    public static SystemLocationManager getInstance() {
        return sInstance;
    }

    /** {latitude, longitude} as strings, or null when no location is known or allowed. */
    public String[] getLocation(Context context) {
        try {
            // Either coarse or fine permission is enough; only when both are denied does it return
            // null.
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // getProviders(true) lists enabled providers only; the loop keeps the fix with the
            // latest timestamp, e.g. a GPS fix at time 1000 loses to a network fix at 2000, and on
            // equal times the first one seen stays.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best == null ? null : new String[]{String.valueOf(best.getLatitude()), String.valueOf(best.getLongitude())};
        } catch (Exception e) {
            return null;
        }
    }
}

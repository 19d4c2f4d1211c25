/*
 * Gathers the device's Android ID, its model, the OS release and the app's package name into a
 * map.
 */
package com.fenrotec.net;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device and app the requests come from, as the channel server wants them.
 */
public final class DeviceParams {
    private Activity activity;

    public DeviceParams(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> build() {
        // A new LinkedHashMap on every call, so a caller can change it without touching later
        // results, and the keys keep this order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("deviceId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        params.put("packageName", activity.getPackageName());
        return params;
    }
}

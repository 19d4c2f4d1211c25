/*
 * Turns each battery broadcast into the percent and charging flag held in PlatformSDK's static
 * fields.
 */
package com.zalvidor.game.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.zalvidor.shentu.PlatformSDK;

/**
 * Battery: keeps PlatformSDK's battery level (percent) and charging state current
 */
public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Integer division to a percent, e.g. level 37 of scale 50 gives 74; a scale of 0 or less
        // gives 0 instead of dividing by zero.
        PlatformSDK.batteryLevel = scale > 0 ? level * 100 / scale : 0;
        // A full battery counts as charging too.
        PlatformSDK.batteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}

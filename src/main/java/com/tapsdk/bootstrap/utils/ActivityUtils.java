/*
 * A single check that callers use before acting on an activity that may already be gone.
 */
package com.tapsdk.bootstrap.utils;

import android.app.Activity;

public class ActivityUtils {
    /** True for no activity, or one that is finishing or destroyed. */
    public static boolean isActivityNotAlive(Activity activity) {
        // Short-circuits on null, so the two calls are made only on a real activity.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}

/*
 * Reference-counts keep-screen-on requests per activity. Counts are kept in a static map keyed by
 * the activity's hashCode and guarded by mLock. The window flag is set on the first add and
 * cleared only after the same number of clears has arrived.
 */
package org.velreren.context.utils;

import android.app.Activity;
import android.view.WindowManager;

import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;

public class ScreenLockHelper {
    private static HashMap<Integer, Integer> sKeepScreenOnCounts = new HashMap<>();
    private static Object mLock = new Object();

    public static void addOrClearFlag(Activity act, boolean isKeepScreenOn) {
        if (isKeepScreenOn) {
            addFlag(act);
            return;
        }
        clearFlag(act);
    }

    /**
     * Drops the count for a hash without touching any window, so a flag that is already set stays
     * set; a later clearFlag for that activity sees a count of 0 and clears it.
     */
    public static void forceClearFlag(int hash) {
        synchronized (mLock) {
            sKeepScreenOnCounts.remove(hash);
        }
    }

    private static void addFlag(Activity act) {
        synchronized (mLock) {
            if (act != null) {
                int hash = act.hashCode();
                int val = 0;
                if (sKeepScreenOnCounts.containsKey(hash)) {
                    val = sKeepScreenOnCounts.get(hash);
                } else {
                    // The window's keep-screen-on flag is added only on the first request for an
                    // activity.
                    act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                if (DebugLog.isDebug()) {
                    DebugLog.d("qiyippsplay", "ScreenLockHelper addFlag:", act.getClass(), " value:", val);
                }
                sKeepScreenOnCounts.put(hash, val + 1);
            }
        }
    }

    private static void clearFlag(Activity act) {
        synchronized (mLock) {
            if (act != null) {
                int hash = act.hashCode();
                int val = 0;
                if (sKeepScreenOnCounts.containsKey(hash)) {
                    val = sKeepScreenOnCounts.get(hash);
                }
                if (DebugLog.isDebug()) {
                    DebugLog.d("qiyippsplay", "ScreenLockHelper clearFlag", act.getClass(), " value:", val);
                }
                // For example, after two adds the count is 2: the first clear lowers it to 1, and
                // the second clears the flag and removes the entry. A clear with no entry at all
                // also clears the flag.
                if (val > 1) {
                    sKeepScreenOnCounts.put(hash, val - 1);
                } else {
                    act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    sKeepScreenOnCounts.remove(hash);
                }
            }
        }
    }
}

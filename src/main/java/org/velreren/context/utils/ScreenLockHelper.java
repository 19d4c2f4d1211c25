package org.velreren.context.utils;

import android.app.Activity;

import java.util.HashMap;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Counts keep-screen-on requests per activity, keyed by hashCode, so the window flag is cleared
 * only when the last holder releases it.
 */
public class ScreenLockHelper {
    private static HashMap<Integer, Integer> sHashMap = new HashMap<>();
    private static Object mLock = new Object();

    public static void addOrClearFlag(Activity act, boolean isKeepScreenOn) {
        if (isKeepScreenOn) {
            ScreenLockHelper.addFlag(act);
            return;
        }
        ScreenLockHelper.clearFlag(act);
    }

    /**
     * Drops the count only. The window flag is left as it is.
     */
    public static void forceClearFlag(int hash) {
        synchronized (ScreenLockHelper.mLock) {
            ScreenLockHelper.sHashMap.remove(Integer.valueOf(hash));
            return;
        }
    }

    private static void addFlag(Activity act) {
        synchronized (ScreenLockHelper.mLock) {
            if (act != null) {
                int hash = act.hashCode();
                int val = 0;
                if (ScreenLockHelper.sHashMap.containsKey(Integer.valueOf(hash))) {
                    val = ScreenLockHelper.sHashMap.get(Integer.valueOf(hash)).intValue();
                } else {
                    // 128 is the window's keep-screen-on flag. It is added only on the first
                    // request for an activity.
                    act.getWindow().addFlags(128);
                }
                if (DebugLog.isDebug()) {
                    DebugLog.d("qiyippsplay", "ScreenLockHelper addFlag:", act.getClass(), " value:", Integer.valueOf(val));
                }
                ScreenLockHelper.sHashMap.put(Integer.valueOf(hash), Integer.valueOf(val + 1));
            }
            return;
        }
    }

    private static void clearFlag(Activity act) {
        synchronized (ScreenLockHelper.mLock) {
            if (act != null) {
                int hash = act.hashCode();
                int val = 0;
                if (ScreenLockHelper.sHashMap.containsKey(Integer.valueOf(hash))) {
                    val = ScreenLockHelper.sHashMap.get(Integer.valueOf(hash)).intValue();
                }
                if (DebugLog.isDebug()) {
                    DebugLog.d("qiyippsplay", "ScreenLockHelper clearFlag", act.getClass(), " value:", Integer.valueOf(val));
                }
                // A count of 1 or none clears the flag and removes the entry, so an unmatched
                // clear still clears the window flag.
                if (val > 1) {
                    ScreenLockHelper.sHashMap.put(Integer.valueOf(hash), Integer.valueOf(val - 1));
                } else {
                    act.getWindow().clearFlags(128);
                    ScreenLockHelper.sHashMap.remove(Integer.valueOf(hash));
                }
            }
            return;
        }
    }
}

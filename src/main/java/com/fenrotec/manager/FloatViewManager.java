/*
 * Lazily created singleton that holds the shared FloatView. reset drops the instance, so the next
 * getInstance builds a fresh one with no view set.
 */
package com.fenrotec.manager;

import com.fenrotec.floatview.FloatView;

public final class FloatViewManager {
    private static FloatViewManager instance = null;
    public FloatView floatView;

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }
}

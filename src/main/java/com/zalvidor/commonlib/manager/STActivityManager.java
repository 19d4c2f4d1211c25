/*
 * Keeps one process-wide stack of activities behind a lazily created instance. Screens are pushed
 * with addActivity, and finishActivity drops one from the stack and finishes it.
 */
package com.zalvidor.commonlib.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * The screen stack, so one screen can close another
 */
public class STActivityManager {
    private static STActivityManager instance;
    private final Stack<Activity> activities = new Stack<>();

    public static STActivityManager getInstance() {
        // Created on first call and kept for the life of the process.
        if (instance == null) {
            instance = new STActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        // An activity that is already finishing is only removed from the stack, never finished
        // twice.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}

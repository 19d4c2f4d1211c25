package com.fenrotec.manager;

import android.app.Activity;

// SKELETON (issue 18 fills it)
public final class SliderBarV2Manager {
    public static SliderBarV2Manager instance;
    public static Activity activity;
    public boolean isShowing;

    public static SliderBarV2Manager getInstance(Activity activity) {
        SliderBarV2Manager.activity = activity;
        if (instance == null) {
            instance = new SliderBarV2Manager();
        }
        return instance;
    }

    public void show() {
        isShowing = true;
    }
}

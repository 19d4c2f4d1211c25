/*
 * Keeps an activity in sticky immersive mode. The owner forwards onWindowFocusChanged, and each
 * time focus returns the decor view's flags are set again, hiding the status and navigation bars
 * while laying content out behind them.
 */
package com.zalvidor.commonlib.utils;

import android.app.Activity;
import android.view.View;

/**
 * Hidden navigation bar: immersive full screen whenever the window gains focus
 */
public class NavigationBar {
    private final Activity activity;

    public NavigationBar(Activity activity) {
        this.activity = activity;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus loss is ignored; the flags are applied again when focus returns, since they can be
        // cleared while the window is unfocused.
        if (!hasFocus) {
            return;
        }
        // IMMERSIVE_STICKY lets a swipe show the bars briefly without clearing the flags, and the
        // LAYOUT flags keep content from moving when the bars appear.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}

/*
 * Sets the shared activity's status bar color from a color string and saves the string under
 * barColor. Color.parseColor throws IllegalArgumentException on a format it does not know, and
 * then nothing is saved.
 */
package com.fenrotec.manager;

import android.graphics.Color;

import com.fenrotec.utils.ResourceUtils;

final class StatusBarColorRunnable implements Runnable {
    private String color;

    StatusBarColorRunnable(SliderBarV2Manager.QuickGameJsInterface quickGameJsInterface, String color) {
        this.color = color;
    }

    @Override
    public final void run() {
        SliderBarV2Manager.activity.getWindow().setStatusBarColor(Color.parseColor(this.color));
        ResourceUtils.saveString(SliderBarV2Manager.activity, "barColor", this.color);
    }
}

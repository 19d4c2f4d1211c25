/*
 * Switches the shared activity to portrait, makes the content layout fill its parent, leaves
 * fullscreen mode and reapplies window setup. It then registers a listener so that the setup is
 * applied again on later system UI visibility changes while in portrait.
 */
package com.fenrotec.manager;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenrotec.utils.ResourceUtils;

final class FullscreenRunnable implements Runnable {
    final SliderBarV2Manager owner;

    FullscreenRunnable(SliderBarV2Manager sliderBarV2Manager) {
        this.owner = sliderBarV2Manager;
    }

    @Override
    public final void run() {
        SliderBarV2Manager.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.owner.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        SliderBarV2Manager.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ResourceUtils.setupWindow(SliderBarV2Manager.activity.getWindow());
        // A decor view holds one such listener, so this replaces any listener set on it before.
        SliderBarV2Manager.activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new FullscreenVisibilityListener(this));
    }
}

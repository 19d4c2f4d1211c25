package com.fenrotec.manager;

import android.view.View;

/**
 * Re-applies immersive mode on every visibility change while in portrait. This is the same check
 * SystemUiVisibilityListener makes.
 */
final class FullscreenVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    private FullscreenRunnable owner;

    FullscreenVisibilityListener(FullscreenRunnable fullscreenRunnable) {
        this.owner = fullscreenRunnable;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        if (SliderBarV2Manager.activity.getResources().getConfiguration().orientation == 1) {
            SliderBarV2Manager.applyImmersive(SliderBarV2Manager.activity.getWindow());
        }
    }
}

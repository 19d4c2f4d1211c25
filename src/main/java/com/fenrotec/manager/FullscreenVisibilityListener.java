/*
 * Reapplies ResourceUtils.setupWindow to the shared activity's window on each system UI visibility
 * change, but only while the configuration is portrait; in landscape it does nothing.
 */
package com.fenrotec.manager;

import android.content.res.Configuration;
import android.view.View;

import com.fenrotec.utils.ResourceUtils;

final class FullscreenVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    private FullscreenRunnable owner;

    FullscreenVisibilityListener(FullscreenRunnable fullscreenRunnable) {
        this.owner = fullscreenRunnable;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        // The flags argument is not read; the current orientation alone decides.
        if (SliderBarV2Manager.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ResourceUtils.setupWindow(SliderBarV2Manager.activity.getWindow());
        }
    }
}

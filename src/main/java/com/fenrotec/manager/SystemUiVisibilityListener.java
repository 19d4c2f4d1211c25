/*
 * Reapplies ResourceUtils.setupWindow to the shared activity's window on each system UI visibility
 * change, but only while the configuration is portrait; the flags argument is not read.
 */
package com.fenrotec.manager;

import android.content.res.Configuration;
import android.view.View;

import com.fenrotec.utils.ResourceUtils;

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    private PortraitSwitchTask owner;

    SystemUiVisibilityListener(PortraitSwitchTask portraitSwitchTask) {
        this.owner = portraitSwitchTask;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        if (SliderBarV2Manager.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ResourceUtils.setupWindow(SliderBarV2Manager.activity.getWindow());
        }
    }
}

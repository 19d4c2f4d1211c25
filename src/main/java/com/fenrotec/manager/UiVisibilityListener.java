/*
 * Registered by PortraitRestoreTask for the full-size portrait layout; whenever the system UI
 * visibility changes it reapplies ResourceUtils.setupWindow, but only while the activity is
 * portrait.
 */
package com.fenrotec.manager;

import android.content.res.Configuration;
import android.view.View;

import com.fenrotec.utils.ResourceUtils;

/**
 * UI可见性变化监听器
 * 监听系统UI的显示/隐藏变化
 */
final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    private PortraitRestoreTask task;

    UiVisibilityListener(PortraitRestoreTask portraitRestoreTask) {
        task = portraitRestoreTask;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        // The visibility value is not used; only the current orientation decides.
        if (SliderBarV2Manager.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ResourceUtils.setupWindow(SliderBarV2Manager.activity.getWindow());
        }
    }
}

/*
 * Run on the UI thread when portrait is wanted and the activity is already portrait, so no
 * rotation is requested; it only resizes the panel and sets the window flags.
 */
package com.fenrotec.manager;

import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenrotec.utils.ResourceUtils;

/**
 * 竖屏恢复任务类
 * 从横屏模式恢复到竖屏模式的任务
 */
final class PortraitRestoreTask implements Runnable {
    final OrientationTask task;


    PortraitRestoreTask(final OrientationTask orientationTask) {
        task = orientationTask;
    }


    @Override
    public final void run() {
        // Ratio 1.0 fills the window, leaves full screen and keeps ResourceUtils.setupWindow
        // reapplied whenever the system UI visibility changes.
        if (task.ratio == 1.0) {
            task.manager.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            task.manager.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            SliderBarV2Manager.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ResourceUtils.setupWindow(SliderBarV2Manager.activity.getWindow());
            SliderBarV2Manager.activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));
        } else {
            SliderBarV2Manager.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            task.manager.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Other ratios size the content to that share of the display height, e.g. 1920 × 0.6 =
            // 1152 pixels, under a wrap-content root.
            task.manager.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (SliderBarV2Manager.activity.getWindowManager().getDefaultDisplay().getHeight() * task.ratio)));
        }
    }
}

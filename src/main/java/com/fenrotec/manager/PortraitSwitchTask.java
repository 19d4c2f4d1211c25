/*
 * Run on the UI thread when portrait is wanted but the activity is landscape: it requests portrait
 * and sizes the content panel for the rotated screen.
 */
package com.fenrotec.manager;

import android.content.pm.ActivityInfo;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenrotec.utils.ResourceUtils;

/**
 * 竖屏切换任务类
 * 将屏幕从横屏切换为竖屏模式
 */
final class PortraitSwitchTask implements Runnable {
    final OrientationTask task;


    PortraitSwitchTask(OrientationTask orientationTask) {
        task = orientationTask;
    }


    @Override
    public final void run() {
        SliderBarV2Manager.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Ratio 1.0 fills the screen and leaves full screen.
        if (task.ratio == 1.0) {
            task.manager.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            SliderBarV2Manager.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ResourceUtils.setupWindow(SliderBarV2Manager.activity.getWindow());
            SliderBarV2Manager.activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
        } else {
            // The display is still measured in landscape, so its height becomes the width and
            // ratio times its width the height: 1920×1080 with ratio 0.6 gives 1080 by 1152.
            task.manager.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(SliderBarV2Manager.activity.getWindowManager().getDefaultDisplay().getHeight(),
                    (int) (task.ratio * SliderBarV2Manager.activity.getWindowManager().getDefaultDisplay().getWidth())));
        }
    }
}

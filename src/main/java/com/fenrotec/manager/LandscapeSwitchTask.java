/*
 * Run on the UI thread by OrientationTask when landscape is wanted but the activity is in
 * portrait: it requests landscape, goes full screen and sizes the content panel.
 */
package com.fenrotec.manager;

import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenrotec.utils.ResourceUtils;

/**
 * 横屏切换任务类
 * 将屏幕从竖屏切换为横屏模式
 */
final class LandscapeSwitchTask implements Runnable {

    private OrientationTask task;

    LandscapeSwitchTask(OrientationTask task) {
        this.task = task;
    }

    /**
     * 执行横屏切换操作
     */
    @Override
    public final void run() {
        Log.e("quickgame", "竖-->横" + SliderBarV2Manager.activity.getComponentName());
        SliderBarV2Manager.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        SliderBarV2Manager.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The width is the screen height, read before the requested rotation applies, times the
        // ratio; a height of 1920 and ratio 0.5 give a 960-pixel panel.
        task.manager.contentLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (ResourceUtils.getScreenHeight(SliderBarV2Manager.activity) * task.ratio), LinearLayout.LayoutParams.MATCH_PARENT));
    }
}

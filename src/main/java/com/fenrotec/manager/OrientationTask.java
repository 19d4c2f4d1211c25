/*
 * Applies a content ratio and an orientation mode to the SliderBarV2Manager panel: it sets the bar
 * visibility, then hands the layout work to one of four tasks posted to the UI thread, picked by
 * the mode and the activity's current orientation.
 */
package com.fenrotec.manager;

import android.content.res.Configuration;
import android.view.View;

/**
 * 屏幕方向切换任务类
 * 根据指定的长宽比和模式切换屏幕显示方向
 */
final class OrientationTask implements Runnable {
    final SliderBarV2Manager manager;
    final double ratio;
    private String mode;


    OrientationTask(SliderBarV2Manager mgr, double r, String m) {
        this.manager = mgr;
        this.ratio = r;
        this.mode = m;
    }


    @Override
    public final void run() {
        // 比例为1时隐藏顶部和底部栏
        if (ratio == 1.0) {
            manager.topBar.setVisibility(View.GONE);
            manager.bottomBar.setVisibility(View.GONE);
        } else {
            manager.topBar.setVisibility(View.VISIBLE);
            manager.bottomBar.setVisibility(View.VISIBLE);
        }

        // 根据模式切换横屏或竖屏
        if (Integer.valueOf(mode) == 1) {
            if (SliderBarV2Manager.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                SliderBarV2Manager.activity.runOnUiThread(new LandscapeWidthTask(this));
            } else {
                SliderBarV2Manager.activity.runOnUiThread(new LandscapeSwitchTask(this));
            }
        } else if (Integer.valueOf(mode) == 0) {
            if (SliderBarV2Manager.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                SliderBarV2Manager.activity.runOnUiThread(new PortraitRestoreTask(this));
            } else {
                SliderBarV2Manager.activity.runOnUiThread(new PortraitSwitchTask(this));
            }
        }
    }
}

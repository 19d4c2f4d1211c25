/*
 * Run on the UI thread when the activity is already landscape: the content panel becomes screen
 * width times the ratio wide, e.g. 2400 × 0.4 = 960, and full height.
 */
package com.fenrotec.manager;

import android.widget.LinearLayout;

import com.fenrotec.utils.ResourceUtils;

/**
 * 横屏宽度任务类
 * 设置横屏模式下内容区域的宽度
 */
final class LandscapeWidthTask implements Runnable {

    private OrientationTask task;

    LandscapeWidthTask(OrientationTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.manager.contentLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (ResourceUtils.getScreenWidth(SliderBarV2Manager.activity) * task.ratio), LinearLayout.LayoutParams.MATCH_PARENT));
    }
}

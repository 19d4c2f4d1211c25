/*
 * Makes the slider bar's root and content layouts fill their parent, leaves fullscreen mode and
 * reapplies the window setup. It then installs a listener that repeats that setup when system UI
 * visibility changes in portrait.
 */
package com.fenrotec.manager;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenrotec.utils.ResourceUtils;

final class SliderBarLayoutRunnable implements Runnable {
  final SliderBarV2Manager manager;

  SliderBarLayoutRunnable(SliderBarV2Manager sliderBarV2Manager) {
    manager = sliderBarV2Manager;
  }

  @Override
  public final void run() {
    manager.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    manager.contentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    SliderBarV2Manager.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    ResourceUtils.setupWindow(SliderBarV2Manager.activity.getWindow());
    // The listener reads the static activity field, so it acts on whichever activity
    // SliderBarV2Manager holds when the event fires.
    SliderBarV2Manager.activity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener2
            (this));
  }
}

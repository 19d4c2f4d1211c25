/*
 * Reapplies ResourceUtils.setupWindow to the slider bar activity's window when system UI
 * visibility changes in portrait. Changes in landscape are ignored, and the visibility value
 * itself is not read.
 */
package com.fenrotec.manager;

import android.content.res.Configuration;
import android.view.View;

import com.fenrotec.utils.ResourceUtils;

final class SystemUiVisibilityListener2 implements View.OnSystemUiVisibilityChangeListener {
  private SliderBarLayoutRunnable parent;

  SystemUiVisibilityListener2(SliderBarLayoutRunnable sliderBarLayoutRunnable) {
    parent = sliderBarLayoutRunnable;
  }

  @Override
  public final void onSystemUiVisibilityChange(int visibility) {
    if (SliderBarV2Manager.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      ResourceUtils.setupWindow(SliderBarV2Manager.activity.getWindow());
    }
  }
}

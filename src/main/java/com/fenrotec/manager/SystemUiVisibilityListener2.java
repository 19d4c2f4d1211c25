package com.fenrotec.manager;

import android.content.res.Configuration;
import android.view.View;

final class SystemUiVisibilityListener2 implements View.OnSystemUiVisibilityChangeListener {
  private SliderBarLayoutRunnable parent;

  SystemUiVisibilityListener2(SliderBarLayoutRunnable sliderBarLayoutRunnable) {
    parent = sliderBarLayoutRunnable;
  }

  @Override
  public final void onSystemUiVisibilityChange(int visibility) {
    if (SliderBarV2Manager.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      SliderBarV2Manager.hideSystemUi(SliderBarV2Manager.activity.getWindow());
    }
  }
}

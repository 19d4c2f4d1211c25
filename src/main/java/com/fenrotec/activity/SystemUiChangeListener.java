/*
 * Ignores whatever visibility flags the callback receives and reapplies the held activity's whole
 * window setup through ResourceUtils.setupWindow.
 */
package com.fenrotec.activity;

import android.view.View;

import com.fenrotec.utils.ResourceUtils;

/**
 * Hides the system bars again when they come back (a swipe, a dialog, the keyboard).
 */
final class SystemUiChangeListener implements View.OnSystemUiVisibilityChangeListener {
  private BaseActivity activity;

  SystemUiChangeListener(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onSystemUiVisibilityChange(int visibility) {
    ResourceUtils.setupWindow(activity.getWindow());
  }
}

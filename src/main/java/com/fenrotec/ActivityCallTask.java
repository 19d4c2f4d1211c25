package com.fenrotec;

import android.app.Activity;

import com.fenrotec.manager.LoginManager2;

final class ActivityCallTask implements Runnable {
  private Activity activity;

  ActivityCallTask(Activity activity) {
    this.activity = activity;
  }

  /**
   * Lets LoginManager2.login be run by whatever thread or handler executes this task.
   */
  public final void run() {
    LoginManager2.getInstance().login(this.activity);
  }
}

/*
 * Timer task that, when fired, cancels itself and closes the given WeChatWebPayActivity with
 * result code 1.
 */
package com.fenrotec.activity;

import java.util.TimerTask;

final class PayTimeoutTask extends TimerTask {
  private WeChatWebPayActivity activity;

  PayTimeoutTask(WeChatWebPayActivity activity) {
    this.activity = activity;
  }

  public final void run() {
    cancel();
    this.activity.setResult(1);
    this.activity.finish();
  }
}

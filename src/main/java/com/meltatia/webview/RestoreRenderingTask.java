/*
 * Last click-test step, run 200 ms after ClickTestTask. If rendering is still off and was on
 * before the attempt, it turns rendering back on and starts the next attempt with one fewer left.
 */
package com.meltatia.webview;

import java.util.TimerTask;

class RestoreRenderingTask extends TimerTask {
    final ClickTestTask task;
    final boolean enabled;

    RestoreRenderingTask(ClickTestTask task, boolean enabled) {
        this.task = task;
        this.enabled = enabled;
    }

    public void run() {
        if (!this.task.webView.renderingEnabled.get() && this.enabled) {
            this.task.webView.renderingEnabled.set(true);
            this.task.webView.startClickTest(this.task.attemptsLeft - 1);
        }

    }
}

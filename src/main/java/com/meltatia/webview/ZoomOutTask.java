/*
 * Click-test step run 100 ms after ClickTestTask zooms in; it posts zoomOut to the main thread,
 * where the Android view must be used.
 */
package com.meltatia.webview;

import java.util.TimerTask;

class ZoomOutTask extends TimerTask {
    final ClickTestTask task;

    ZoomOutTask(ClickTestTask task) {
        this.task = task;
    }

    private void zoomOut() {
        this.task.webView.androidWebView.zoomOut();
    }

    public void run() {
        WebView.runOnMainThread(() -> {
            this.zoomOut();
        });
    }
}

/*
 * One timer step of the click test. While clickTestTargetReady is set, it turns rendering off,
 * zooms the Android view in on the main thread, then schedules ZoomOutTask at 100 ms and
 * RestoreRenderingTask at 200 ms on the shared clickTestTimer. A hit message clears the flag,
 * which ends the chain.
 */
package com.meltatia.webview;

import java.util.TimerTask;

class ClickTestTask extends TimerTask {
    final WebView3D webView;
    final int attemptsLeft;

    ClickTestTask(WebView3D webView, int attemptsLeft) {
        this.webView = webView;
        this.attemptsLeft = attemptsLeft;
    }

    private void zoomIn() {
        this.webView.androidWebView.zoomIn();
    }

    public void run() {
        if (!this.webView.clickTestTargetReady) {
            // Target hit or not ready: nothing is scheduled, so no further attempt follows.
            ;
        } else {
            // The prior state goes to RestoreRenderingTask, which re-enables rendering and retries
            // only if rendering was on before.
            boolean wasRenderingEnabled = this.webView.renderingEnabled.get();
            if (wasRenderingEnabled) {
                this.webView.renderingEnabled.set(false);
            }

            WebView.runOnMainThread(() -> {
                this.zoomIn();
            });
            WebView3D.clickTestTimer.schedule(new ZoomOutTask(this), 100L);
            WebView3D.clickTestTimer.schedule(new RestoreRenderingTask(this, wasRenderingEnabled), 200L);
        }
    }
}

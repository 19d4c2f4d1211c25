package com.meltatia.webview;

import java.util.TimerTask;

/**
 * One click-test step. If the target is ready, rendering is paused, the page zooms in, zooms out
 * at 100 ms, and rendering is restored at 200 ms. Otherwise the chain ends.
 */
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
            ;
        } else {
            // Remembered so RestoreRenderingTask re-enables rendering only if it was on.
            boolean wasRenderingEnabled = this.webView.renderingEnabled.get();
            if (wasRenderingEnabled) {
                this.webView.renderingEnabled.set(false);
            }

            WebView.runOnMainThread(() -> {
                this.zoomIn();
            });
            TimerTask task = new ZoomOutTask(this);
            WebView3D.clickTestTimer.schedule(task, 100L);
            task = new RestoreRenderingTask(this, wasRenderingEnabled);
            WebView3D.clickTestTimer.schedule(task, 200L);
        }
    }
}

/*
 * Object exposed to page JavaScript; each postMessage call forwards its string unchanged to the
 * handler.
 */
package com.meltatia.webview;

import android.webkit.JavascriptInterface;

public class JavascriptBridge {
    BridgeMessageHandler handler;

    public JavascriptBridge(BridgeMessageHandler handler) {
        this.handler = handler;
    }

    /**
     * Only annotated methods can be called from page script, and those calls arrive off the main
     * thread.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        this.handler.handleBridgeMessage(message);
    }
}

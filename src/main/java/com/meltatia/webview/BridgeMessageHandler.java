/*
 * Receives the string messages that JavascriptBridge forwards from page script.
 */
package com.meltatia.webview;

public interface BridgeMessageHandler {
    void handleBridgeMessage(String message);
}

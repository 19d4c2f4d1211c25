/*
 * Callback that receives a byte array wrapped in a ByteArrayCallbackResult.
 */
package com.meltatia.webview;

public interface ByteArrayCallback {
    void callback(ByteArrayCallbackResult result);
}

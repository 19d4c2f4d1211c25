/*
 * Callback that receives a single string.
 */
package com.meltatia.webview;

public interface StringCallback {
    void callback(String value);
}

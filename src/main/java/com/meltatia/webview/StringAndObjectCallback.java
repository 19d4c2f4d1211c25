/*
 * Callback taking a string and an arbitrary object.
 */
package com.meltatia.webview;

public interface StringAndObjectCallback {
    void callback(String value, Object obj);
}

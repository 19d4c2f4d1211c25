/*
 * Callback taking a string and a BooleanCallback to answer through.
 */
package com.meltatia.webview;

public interface StringAndBooleanDelegateCallback {
    void callback(String value, BooleanCallback callback);
}

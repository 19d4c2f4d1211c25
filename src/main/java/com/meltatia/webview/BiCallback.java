/*
 * Callback taking two typed arguments; HelperActivity uses it for a result code and an intent.
 */
package com.meltatia.webview;

public interface BiCallback<TArg1, TArg2> {
    void invoke(TArg1 first, TArg2 second);
}

/*
 * Reports whether a game registration signing step succeeded, with a message on failure.
 */
package com.iqiyi.passportsdk.interflow.callback;

public interface GameRegisterSignCallback {
    void onSuccess();

    void onFail(String msg);
}

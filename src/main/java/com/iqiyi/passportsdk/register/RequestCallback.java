/*
 * Reports a plain request's success, a server failure with code and message, or a network error.
 */
package com.iqiyi.passportsdk.register;

public interface RequestCallback {
    void onSuccess();

    void onFailed(String code, String msg);

    void onNetworkError();
}

/*
 * Delivers an interflow token, or a failure with no detail.
 */
package com.iqiyi.passportsdk.interflow.callback;

public interface GetInterflowTokenCallback {
    void onGetInterflowToken(String token);

    void onFail();
}

// Stand-in for the number-login SDK's token listener (closed, not served): JSON text with a code.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}

/*
 * Reports an SMS login or registration: the new cookie and whether the account is new.
 */
package com.iqiyi.passportsdk.register;

public interface LoginOrRegisterBySmsCallback {
    void onSuccess(String authcookie, boolean isNewUser);

    void onFailed(String msg);

    void onNetworkError();
}

/*
 * Receives the outcome of a password login as one method per case, from success through each
 * verification step the server can demand.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.model.UserInfo;

/** The outcome of a password login, one call per reply code (see LoginManager.loginByPasswordAndVcode). */
public interface PwdLoginCallback {
    void onSuccess(UserInfo.LoginResponse response);

    /** Any other code; null when the reply could not be read. */
    void onFailed(UserInfo.LoginResponse response);

    void onNetworkError();

    void onNewDeviceH5();

    void onNewDevice();

    void onMustVerifyPhone();

    void onProtect(String msg);

    void onNeedVcode(UserInfo.LoginResponse response);
}

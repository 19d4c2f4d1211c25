/*
 * Receives login, user-info change and logout notices from the passport code.
 */
package com.iqiyi.passportsdk.external;

/** The host app's listener for login-state changes (LoginManager.registerCallback). */
public interface PassportCallback {
    void onLogin();

    void onLoginUserInfoChanged();

    void onLogout();
}

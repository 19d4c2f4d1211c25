/*
 * Callback answering one permission request with whether it was granted.
 */
package com.zalvidor.game.activity;

public interface PermissionInterface {

    // 申请权限回调
    void requestPermissionResult(boolean isAllow);
}

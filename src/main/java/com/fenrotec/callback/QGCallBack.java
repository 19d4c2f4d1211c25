/*
 * Passed into QGManager calls and, when used as the logout listener, answered through onSuccess.
 */
package com.fenrotec.callback;

/**
 * The result of an SDK call for the game: success, or failure with a readable message.
 */
public interface QGCallBack {
    void onSuccess();

    void onFailed(String message);
}

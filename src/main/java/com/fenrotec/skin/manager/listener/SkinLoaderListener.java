/*
 * Callbacks for one SkinManager.load call; none of them carries a value.
 */
package com.fenrotec.skin.manager.listener;

/**
 * Hears how loading a skin goes: onStart, then onSuccess or onFailed.
 */
public interface SkinLoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}

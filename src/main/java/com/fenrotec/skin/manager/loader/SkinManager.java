/*
 * Lazily created singleton that builds a Resources object from a skin package and publishes it in
 * the public resources field. load reports onStart on the caller's thread. A new thread then
 * creates an AssetManager by reflection, adds the package path, and wraps it with the app's
 * display metrics and configuration.
 */
package com.fenrotec.skin.manager.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.fenrotec.skin.manager.listener.SkinLoaderListener;

/**
 * Loads a skin: a package of resources (an APK file) whose resources stand in for the SDK's own.
 */
public final class SkinManager {
    private static SkinManager instance;

    /** The loaded skin's resources, null until a skin is loaded. */
    public Resources resources;

    public static SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    /**
     * Loads the skin package at skinPath on a thread of its own; the listener hears onStart here,
     * then onSuccess or onFailed on that thread.
     */
    public void load(final Context context, final String skinPath, final SkinLoaderListener listener) {
        listener.onStart();
        new Thread() {
            @Override
            public void run() {
                try {
                    AssetManager assets = AssetManager.class.newInstance();
                    // the hidden call that reads a package's resources; 0 when there is no package there
                    Object cookie = AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, skinPath);
                    // A zero cookie means the path was not added. Throwing sends control to the
                    // catch, so the listener hears onFailed and resources keeps whatever it held
                    // before.
                    if ((Integer) cookie == 0) {
                        throw new IllegalArgumentException("no skin package: " + skinPath);
                    }
                    Resources own = context.getResources();
                    // Taking the app's own metrics and configuration makes the skin's resources
                    // resolve for the same density and locale as the SDK's.
                    resources = new Resources(assets, own.getDisplayMetrics(), own.getConfiguration());
                    listener.onSuccess();
                } catch (Exception e) {
                    listener.onFailed();
                }
            }
        }.start();
    }
}

/*
 * Sets the contract SDKManager drives for each third-party SDK wrapper.
 */
package com.zalvidor.sdklib.third;

import android.content.Context;

/**
 * A third-party SDK delegate: prepared on construction, initialised by SDKManager when it can
 * be, and sent every event.
 */
public abstract class IThirdSDKDelegate {

    /**
     * preInit runs inside this constructor, before a subclass's field initializers and constructor
     * body, so an implementation must not depend on fields set there; what it needs comes through
     * extra.
     */
    public IThirdSDKDelegate(Context context, String... extra) {
        preInit(context, extra);
    }

    protected abstract void preInit(Context context, String... extra);

    public abstract void init(Context context);

    public abstract void onEvent(Context context, SDKEvent event, String... extra);

    protected abstract boolean isCanInit();
}

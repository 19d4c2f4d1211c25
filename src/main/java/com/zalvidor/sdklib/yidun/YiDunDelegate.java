/*
 * Plugs into IThirdSDKDelegate with preInit, init and onEvent left empty, and isCanInit reporting
 * false.
 */
package com.zalvidor.sdklib.yidun;

import android.content.Context;

import com.zalvidor.sdklib.third.IThirdSDKDelegate;
import com.zalvidor.sdklib.third.SDKEvent;

/**
 * 易盾代理
 */
public class YiDunDelegate extends IThirdSDKDelegate {

    public YiDunDelegate(Context context, String... extra) {
        super(context, extra);
    }

    @Override
    protected void preInit(Context context, String... extra) {

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void onEvent(Context context, SDKEvent event, String... extra) {

    }

    /**
     * Always reports false.
     */
    @Override
    protected boolean isCanInit() {
        return false;
    }
}

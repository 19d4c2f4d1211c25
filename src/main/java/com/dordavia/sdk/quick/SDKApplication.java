/*
 * Bridges host application callbacks to the QuickSDK application base: each IApplicationListener
 * proxy method calls the matching superclass create, attach-base-context or configuration-change
 * handler.
 */
package com.dordavia.sdk.quick;

import android.content.Context;
import android.content.res.Configuration;

import com.dordavia.sdk.IApplicationListener;
import com.quicksdk.QuickSdkApplication;

public class SDKApplication extends QuickSdkApplication implements IApplicationListener {

	@Override
	public void onProxyCreate() {
		super.onCreate();
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		super.attachBaseContext(base);
	}
	
	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}

/*
 * Adapts the SDKUserAdapter user interface to the SDKMain singleton; constructing it initializes
 * SDKMain with PyzSDK's config, and each override then hands one call to SDKMain.
 */
package com.dordavia.sdk.quick;

import android.app.Activity;

import com.dordavia.sdk.PyzSDK;
import com.dordavia.sdk.SDKUserAdapter;
import com.dordavia.sdk.UserParam;

public class SDKUser extends SDKUserAdapter {

	public SDKUser(Activity context) {
		this.initSDK(context);
	}

	/**
	 * Reads AgentID, ProductCode and ProductKey from the PyzSDK params before registering the
	 * QuickSDK callbacks.
	 */
	public void initSDK(Activity activity) {
		SDKMain.getInstance().initSDK(activity, PyzSDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		SDKMain.getInstance().login();
	}

	@Override
	public void logout() {
		SDKMain.getInstance().logout();
	}

	@Override
	public void exit() {
		SDKMain.getInstance().exit();
	}

	@Override
	public void create(UserParam param) {
		SDKMain.getInstance().createRole(param);
	}

	@Override
	public void update(UserParam param) {
		SDKMain.getInstance().updateRole(param);
	}

	@Override
	public int getChannelType() {
		return SDKMain.getInstance().getChannelType();
	}
}

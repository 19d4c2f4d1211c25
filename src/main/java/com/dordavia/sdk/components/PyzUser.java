/*
 * Keeps one lazily created user component from ComponentFactory and forwards login, logout,
 * relogin, exit, role create and update, and channel queries to it. Until init sets the component,
 * most calls return without effect; exit and getChannelType still produce a result.
 */
package com.dordavia.sdk.components;

import com.dordavia.sdk.ComponentFactory;
import com.dordavia.sdk.IUser;
import com.dordavia.sdk.PyzSDK;
import com.dordavia.sdk.SDKCode;
import com.dordavia.sdk.UserParam;

public class PyzUser {
	private static PyzUser	instance;
	private IUser			component;

	private PyzUser() {
	}

	public static PyzUser getInstance() {
		if (instance == null) {
			instance = new PyzUser();
		}

		return instance;
	}

	public void init() {
		// 1 selects the user component
		component = (IUser) ComponentFactory.getInstance().initComponent(1);
	}

	public void login() {
		if (component == null) {
			return;
		}
		
		component.login();
	}

	public void logout() {
		if (component == null) {
			return;
		}
		
		component.logout();
	}

	public void relogin() {
		if (component == null) {
			return;
		}
		
		component.relogin();
	}

	/**
	 * With no component, exit still reports CODE_EXIT_SUCCESS through PyzSDK, so an exit result is
	 * always delivered.
	 */
	public void exit() {
		if (component == null) {
			PyzSDK.getInstance().onResult(SDKCode.CODE_EXIT_SUCCESS, "");
			return;
		}
		
		component.exit();
	}

	public void create(UserParam param) {
		if (component == null) {
			return;
		}
		
		component.create(param);
	}

	public void update(UserParam param) {
		if (component == null) {
			return;
		}
		
		component.update(param);
	}

	/**
	 * Returns 0 when init has not run.
	 */
	public int getChannelType() {
		if (component == null) {
			return 0;
		}
		
		return component.getChannelType();
	}
}

/*
 * Lazily creates one shared factory. It turns a type number into a component by loading the class
 * named at that index of COMPONENTS and calling its one-argument Activity constructor with
 * PyzSDK's current activity.
 */
package com.dordavia.sdk;

import android.app.Activity;

/**
 * Builds a channel component by type, with the game activity: 1 is the user component (IUser), 2
 * the pay component (IPay). Unknown types and failures give null.
 */
public class ComponentFactory {
	private static ComponentFactory	instance;

	private static final String[]	COMPONENTS	= {
			null,
			"com.dordavia.sdk.quick.SDKUser",
			"com.dordavia.sdk.quick.SDKPay"
	};

	private ComponentFactory() {
	}

	public static ComponentFactory getInstance() {
		if (instance == null) {
			instance = new ComponentFactory();
		}

		return instance;
	}

	public Object initComponent(int type) {
		// Rejects 0, negatives and anything past the table, e.g. 3 with a three-slot table, so the
		// null slot 0 never reaches Class.forName.
		if (type <= 0 || type >= COMPONENTS.length) {
			return null;
		}

		try {
			return Class.forName(COMPONENTS[type]).getConstructor(Activity.class)
					.newInstance(PyzSDK.getInstance().getContext());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

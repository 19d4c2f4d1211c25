/*
 * Callbacks for an application proxy: its creation, the attaching of its base context, and a
 * configuration change.
 */
package com.dordavia.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {
	void onProxyCreate();

	void onProxyAttachBaseContext(Context base);

	void onProxyConfigurationChanged(Configuration newConfig);
}

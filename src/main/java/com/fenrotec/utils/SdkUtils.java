/*
 * Lazily created singleton whose open builds an "openPage" action JSON for SliderBarV2Manager and
 * then starts the manager.
 */
package com.fenrotec.utils;

import android.app.Activity;
import android.util.Log;

import com.fenrotec.manager.SliderBarV2Manager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the user centre from the SDK's pages.
 */
public final class SdkUtils {
	private static SdkUtils instance;

	public static SdkUtils getInstance() {
		if (instance == null) {
			instance = new SdkUtils();
		}
		return instance;
	}

	/** Opens the user centre on its page number page, which the page is told as "openPage". */
	public void open(Activity activity, int page) {
		SliderBarV2Manager manager = SliderBarV2Manager.getInstance(activity);
		try {
			manager.setParams(new JSONObject().put("action", "openPage").put("params", new JSONObject().put("page", page)));
		} catch (JSONException e) {
			// A JSON error is only logged, and start still runs with whatever params the manager
			// already held.
			Log.e("quickgame", "openPage Exception: " + e);
		}
		manager.start();
	}
}

/*
 * Builds a resetMobVer request that carries the account owner's mobile number with doAct set to
 * bind. It hands that request to the shared slider-bar manager and starts it.
 */
package com.fenrotec.fragment;

import android.util.Log;

import com.fenrotec.manager.SliderBarV2Manager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class ResetMobileTask implements Runnable {
	private AccountInfo accountInfo;

	ResetMobileTask(AccountInfo paramAccountInfo) {
		this.accountInfo = paramAccountInfo;
	}

	@Override
	public final void run() {
		SliderBarV2Manager manager = SliderBarV2Manager
				.getInstance(ContentFragment.activity);

		String mobile = this.accountInfo.owner.mobile;
		JSONObject json = new JSONObject();
		HashMap params = new HashMap();
		try {
			json.put("action", "resetMobVer");
			params.put("mobile", mobile);
			params.put("doAct", "bind");
			json.put("params", new JSONObject(params));
		} catch (JSONException e) {
			Log.e("quickgame", "resetMobVer Exception: "
					+ e.toString());
		}
		manager.setParams(json);
		manager.start();
	}
}

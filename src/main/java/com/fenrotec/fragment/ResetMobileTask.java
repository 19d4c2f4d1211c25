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
		SliderBarV2Manager localSliderBarV2Manager = SliderBarV2Manager
				.getInstance(ContentFragment.activity);

		// The account must have an owner, or this throws NullPointerException.
		String str = this.accountInfo.owner.mobile;
		JSONObject localJSONObject = new JSONObject();
		HashMap localHashMap = new HashMap();
		// Builds {"action":"resetMobVer","params":{"mobile":…,"doAct":"bind"}}.
		try {
			localJSONObject.put("action", "resetMobVer");
			localHashMap.put("mobile", str);
			localHashMap.put("doAct", "bind");
			localJSONObject.put("params", new JSONObject(localHashMap));
		} catch (JSONException localJSONException) {
			Log.e("quickgame", "resetMobVer Exception: "
					+ localJSONException.toString());
		}
		localSliderBarV2Manager.setParams(localJSONObject);
		localSliderBarV2Manager.start();
	}
}

/*
 * Parses the notice response JSON into the static ApiConfig fields showNode, content and title. A
 * failed request is ignored.
 */
package com.fenrotec.manager;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenrotec.config.ApiConfig;
import com.fenrotec.net.ApiCallback;

final class NoticeInfoCallback extends ApiCallback {
	NoticeInfoCallback(AccountManager2 manager) {
		
	}

	@Override
	public final void onSuccess(Object o) {
		String jsonStr = (String) o;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			// The fields are set one at a time. A missing key partway through leaves the earlier
			// fields updated and the later ones as they were.
			ApiConfig.showNode = jsonObj.getInt("showNode");
			ApiConfig.content = jsonObj.getString("content");
			ApiConfig.title = jsonObj.getString("title");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailed(int errCode, String msg) {

	}
}

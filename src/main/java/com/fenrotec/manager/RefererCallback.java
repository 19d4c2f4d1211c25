/*
 * Builds SliderBarV2Manager.businessUrl from a script result: a quoted JavaScript string loses its
 * outer quotes, and appid and platform query parameters are then appended.
 */
package com.fenrotec.manager;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.fenrotec.config.ApiConfig;

final class RefererCallback implements ValueCallback {
    RefererCallback(SliderBarV2Manager.PageClient client) {
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String referer = (String) obj;
        Log.e("quickgame", "onReceiveValue referer:" + referer);
        // Cleared first, so a result "\"abc\"" gives abc&appid=...&platform=android, while an
        // empty or unquoted result leaves only the appended parameters.
        SliderBarV2Manager.businessUrl = "";
        if (!TextUtils.isEmpty(referer) && referer.startsWith("\"")) {
            // strip the surrounding quotes of the JavaScript string result
            SliderBarV2Manager.businessUrl = referer.substring(1, referer.length() - 1);
        }
        SliderBarV2Manager.businessUrl += "&appid=" + ApiConfig.appId + "&platform=android";
        Log.d("quickgame", "businessUrl: " + SliderBarV2Manager.businessUrl);
    }
}

// Stand-in for TapSDK's access token (closed, not served): the token and its MAC key.
package com.tds.common.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessToken {
    public String accessToken;
    public String macKey;

    public String toJSON() {
        try {
            return new JSONObject().put("access_token", accessToken).put("mac_key", macKey).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}

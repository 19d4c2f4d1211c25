/*
 * Builds the session-check address and passes its JSON reply through unchanged as the parsed
 * result.
 */
package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.json.JSONObject;

/** The session check: a GET with the auth cookie; the reply is handed on as it is. */
public class IfaceAuthTask extends AbsParser<JSONObject> {

    public String getUrl(String authcookie) {
        // The cookie is URL-encoded, with null becoming empty, before the common device parameters
        // are appended.
        return CommonParams.appendForGet(PassportApi.AUTH_URL + "?authcookie=" + PsdkUtils.encoding(authcookie));
    }

    @Override
    public JSONObject parse(JSONObject json) {
        return json;
    }
}

/*
 * Turns raw response bytes into a JSONObject through ConvertTool, passing the content type along.
 */
package org.velreren.net.convert;

import org.json.JSONObject;
import org.velreren.net.toolbox.ConvertTool;

class JSONConvert extends BaseResponseConvert<JSONObject> {

    @Override
    public JSONObject convert(byte[] data, String contentType) {
        return ConvertTool.convertToJSONObject(data, contentType);
    }
}

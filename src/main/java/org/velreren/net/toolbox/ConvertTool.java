/*
 * Turns raw response bytes into a String or a JSONObject, decoding with the given charset and
 * falling back to the platform default charset when that decoding throws.
 */
package org.velreren.net.toolbox;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.HttpLog;

public class ConvertTool {
	public static JSONObject convertToJSONObject(byte[] object, String encode_type) {
		JSONObject mJson = null;
		if (object == null) {
			mJson = null;
		} else {
			String result = null;
			try {
				result = new String(object, encode_type);
			} catch (Exception e) {
				result = new String(object);
			} catch (OutOfMemoryError e) {
				return null;
			}

			try {
				mJson = new JSONObject(result);
			} catch (JSONException e) {
				// Malformed JSON is only logged, leaving null; a null array or an OutOfMemoryError
				// while decoding also yields null.
				HttpLog.e("parseNetworkResponse JSONException:%s", e.getMessage());
			}

		}
		return mJson;
	}
	
	
	public static String convertToString(byte[] object, String encode_type){
		String s = null;
		try {
			s = object == null ? null : (new String(object, encode_type));
		} catch (Exception e) {
			s = new String(object);
		} catch (OutOfMemoryError e) {

		}
		return s;
	}
}

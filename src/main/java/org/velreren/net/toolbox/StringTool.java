/*
 * Rewrites request URLs by setting query parameters: modifyUri stamps a retry count and a
 * current-time serial, appendOrReplaceUrlParameter replaces the values of parameters already
 * present and hands the rest to appendParam, which joins them with & and attaches them after ? or
 * &.
 */
package org.velreren.net.toolbox;

import android.text.TextUtils;

import java.util.LinkedHashMap;

public class StringTool {

	public static String modifyUri(String uri, int executionCount){
		LinkedHashMap<String, String> parameterMap = new LinkedHashMap<String, String>();

		parameterMap.put("req_times", String.valueOf(executionCount));
		parameterMap.put("req_sn", String.valueOf(System.currentTimeMillis()));

		return appendOrReplaceUrlParameter(uri, parameterMap);
	}
	
	public static String appendOrReplaceUrlParameter(String url, LinkedHashMap<String, String> parameterMap) {
		String ret = url;

		if (ret != null && parameterMap != null) {

			LinkedHashMap<String, String> appendMap = new LinkedHashMap<String, String>();
			for (String parameterName : parameterMap.keySet()) {

				if (parameterName != null) {
					String parameterOccurrence = "?" + parameterName + "=";
					if (ret.contains(parameterOccurrence)) {
						// The leading ? is escaped because replaceAll takes a regex; the group
						// matches the old value up to the next & or nothing, so ?a=1&b=2 with a
						// mapped to 5 becomes ?a=5&b=2.
						ret = ret.replaceAll("\\" + parameterOccurrence + "([^&]+|)", parameterOccurrence + parameterMap.get(parameterName));
						continue;
					}
					parameterOccurrence = "&" + parameterName + "=";
					if (ret.contains(parameterOccurrence)) {
						ret = ret.replaceAll(parameterOccurrence + "([^&]+|)", parameterOccurrence + parameterMap.get(parameterName));
					} else {
						appendMap.put(parameterName, parameterMap.get(parameterName));
					}
				}
			}
			
			ret = appendParam(ret, appendMap);
		}

		return ret;
	}

	public static String appendParam(String url, LinkedHashMap<String, String> parameterMap) {

		String appendStr = "";
		if (parameterMap != null) {
			for (String parameterName : parameterMap.keySet()) {
				if (!TextUtils.isEmpty(parameterName)) {
					appendStr = appendStr + parameterName + "=" + parameterMap.get(parameterName) + "&";
				}
			}
		}

		// Strips the trailing & left by the loop, so a=1&b=2& becomes a=1&b=2.
		int lastIndexOfDivider = appendStr.lastIndexOf("&");
		if (lastIndexOfDivider >= 0 && "&".length() + lastIndexOfDivider == appendStr.length()) {
			appendStr = appendStr.substring(0, lastIndexOfDivider);
		}
		
		if (!TextUtils.isEmpty(appendStr) && !TextUtils.isEmpty(url)) {

			if (url.contains("?")) {
				// A URL ending in ? or & already has its separator, so nothing extra is inserted.
				if (url.endsWith("?") || url.endsWith("&")) {
					url = url + appendStr;
				} else {
					url = url + "&" + appendStr;
				}
			} else {
				url = url + "?" + appendStr;
			}
		}

		return url;
	}

}

/*
 * Maps a profile-update reply to one display string: "success" for A00000, a fixed Chinese message
 * for A00006, otherwise the server's msg, or a fixed Chinese fallback when msg is missing.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.AbsParser;

import org.json.JSONObject;

public class UpdateInfoParser extends AbsParser<String> {

	@Override
	public String parse(JSONObject jsonObject) {
		String returnStr;
		String code = readString(jsonObject, "code");
		if (code.equals("A00000")) {
			returnStr = "success";
		} else if (code.equals("A00006")) {
			returnStr = "输入的昵称或个性签名不合法";
		} else {
			if (jsonObject.has("msg")) {
				returnStr = readString(jsonObject, "msg");
			} else {
				returnStr = "服务器异常";
			}
		}
		return returnStr;
	}

}

/*
 * Reads the phone-binding reply into a UserBindInfo carrying the server's code and msg, plus the
 * guid prompt texts on success.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.model.UserBindInfo;

import org.json.JSONObject;

public class GetPhoneNumberBindInfoParser extends AbsParser<UserBindInfo> {
    @Override
    public UserBindInfo parse(JSONObject json) {
        // A null reply gives null; any other reply gives an object, even when code is not A00000.
        if (json == null) return null;
        UserBindInfo mUserBindInfo = new UserBindInfo();
        JSONObject dataJsonObject = readObj(json, "data");
        String code = readString(json, "code");
        String msg = readString(json, "msg");
        mUserBindInfo.mCode = code;
        mUserBindInfo.mMsg = msg;
        if ("A00000".equals(code)) {
            // The four guid fields stay unset unless code is A00000 and both data and data.guid
            // are present.
            if (dataJsonObject != null) {
                JSONObject mGuidJsonObject = readObj(dataJsonObject, "guid");
                if (mGuidJsonObject != null) {
                    mUserBindInfo.privilege_content = readString(mGuidJsonObject, "privilege_content");
                    mUserBindInfo.choose_content = readString(mGuidJsonObject, "choose_content");
                    mUserBindInfo.accept_notice = readString(mGuidJsonObject, "accept_notice");
                    mUserBindInfo.bind_type = readString(mGuidJsonObject, "bind_type");
                }
            }
        }
        return mUserBindInfo;
    }
}

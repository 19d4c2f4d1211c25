/*
 * Requests the current user's info limited to the ablogin field and reduces the reply to that one
 * integer. getNameValue supplies the POST body, getUrl the fixed endpoint, and parse handles the
 * response.
 */
package com.iqiyi.passportsdk.iface;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.PassportUtil;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.http.CommonParams;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class IfaceVerifyStrangeLogin extends AbsParser<Integer> {

    public List<? extends NameValuePair> getNameValue() {
        List<NameValuePair> mNameValueList =new ArrayList<>();
        // A TreeMap keeps the parameters sorted by key before they go through
        // CommonParams.appendForPost into the returned list.
        TreeMap<String, String> mTreeParams = new TreeMap<>();
        mTreeParams.put("fields", "ablogin");
        mTreeParams.put("authcookie", PassportUtil.getAuthcookie());
        mTreeParams.put("serviceId", "1");
        mTreeParams.put("imei", PsdkUtils.encoding(Passport.getter().getIMEI()));
        mTreeParams.put("mac", Passport.getter().getMacAddress());
        CommonParams.appendForPost(mTreeParams, mNameValueList);
        return mNameValueList;
    }

    public String getUrl() {
        return "https://passport.iqiyi.com/apis/user/info.action?";
    }

    @Override
    public Integer parse(JSONObject json) {
        // Null is returned unless code is A00000 and data holds an ablogin key; that key is then
        // read with -1 passed as the default value.
        Integer ablogin = null;
        if (readString(json, "code").equals("A00000")) {
            if (json.has("data")) {
                JSONObject jsonObject = readObj(json, "data");
                if (jsonObject != null && jsonObject.has("ablogin")) {
                    ablogin = readIntForceDefaultValue(jsonObject, "ablogin", -1);
                }
            }

        }
        return ablogin;
    }

}

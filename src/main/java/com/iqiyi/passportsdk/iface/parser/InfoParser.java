/*
 * Converts a user-info reply into a PersonalInfo whose code and msg are always copied from the
 * reply. Only when code is A00000 does it go on to build the nested UserInfo from data.userinfo
 * and the QiyiVipInfo from data.qiyi_vip_info, each field read as a string under a key of the same
 * name. Either part stays null when its key is missing, so callers check both.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.model.PersonalInfo;

import org.json.JSONObject;

public class InfoParser extends AbsParser<PersonalInfo> {

    @Override
    public PersonalInfo parse(JSONObject json) {
        PersonalInfo personalInfo;
        // Both start as null so that a missing userinfo or qiyi_vip_info key on success leaves the
        // matching PersonalInfo field null.
        PersonalInfo.UserInfo userInfo = null;
        PersonalInfo.QiyiVipInfo qiyiVipInfo = null;
        String code = readString(json, "code");
        String msg = readString(json, "msg");
        personalInfo = new PersonalInfo();
        personalInfo.code = code;
        personalInfo.msg = msg;
        if (code.equals("A00000")) {

            // The success branch calls has() on data directly, so a successful reply is expected
            // to include a data object.
            JSONObject dataJsonObject = readObj(json, "data");
            if (dataJsonObject.has("userinfo")) {

                JSONObject userinfojsonObject = readObj(dataJsonObject, "userinfo");

                userInfo = new PersonalInfo.UserInfo();
                // Each user field is read through readString under the key named like the UserInfo
                // field, so renaming either side breaks the mapping.
                userInfo.birthday = readString(userinfojsonObject, "birthday");
                userInfo.city = readString(userinfojsonObject, "city");

                userInfo.email = readString(userinfojsonObject, "email");
                userInfo.activated = readString(userinfojsonObject, "activated");
                userInfo.gender = readString(userinfojsonObject, "gender");
                userInfo.icon = readString(userinfojsonObject, "icon");

                userInfo.income = readString(userinfojsonObject, "income");
                userInfo.jointime = readString(userinfojsonObject, "jointime");
                userInfo.nickname = readString(userinfojsonObject, "nickname");

                userInfo.real_name = readString(userinfojsonObject, "real_name");
                userInfo.phone = readString(userinfojsonObject, "phone");
                userInfo.area_code = readString(userinfojsonObject, "area_code");

                userInfo.province = readString(userinfojsonObject, "province");
                userInfo.regip = readString(userinfojsonObject, "regip");
                userInfo.uid = readString(userinfojsonObject, "uid");

                userInfo.accountType = readString(userinfojsonObject, "accountType");
                userInfo.work = readString(userinfojsonObject, "work");
                userInfo.industry = readString(userinfojsonObject, "industry");
                userInfo.edu = readString(userinfojsonObject, "edu");
                userInfo.self_intro = readString(userinfojsonObject, "self_intro");

                userInfo.activated = readString(userinfojsonObject, "activated");
            }

            JSONObject json_qiyi_vip_info = null;
            if (dataJsonObject.has("qiyi_vip_info")) {
                json_qiyi_vip_info = readObj(dataJsonObject, "qiyi_vip_info");

                qiyiVipInfo = new PersonalInfo.QiyiVipInfo();
                qiyiVipInfo.name = readString(json_qiyi_vip_info, "name");
                qiyiVipInfo.level = readString(json_qiyi_vip_info, "level");
                qiyiVipInfo.vipType = readString(json_qiyi_vip_info, "vipType");
                qiyiVipInfo.payType = readString(json_qiyi_vip_info, "payType");

                qiyiVipInfo.status = readString(json_qiyi_vip_info, "status");
                qiyiVipInfo.type = readString(json_qiyi_vip_info, "type");
                qiyiVipInfo.mobile = readString(json_qiyi_vip_info, "mobile");
                qiyiVipInfo.surplus = readString(json_qiyi_vip_info, "surplus");

                // The deadline sits one level deeper, as an object whose date string is kept; if
                // that object is absent the field is left untouched, and a missing date gives an
                // empty string.
                JSONObject jsonObject = readObj(json_qiyi_vip_info, "deadline");
                if (jsonObject != null) {
                    qiyiVipInfo.deadline = readString(jsonObject, "date", "");
                }
                qiyiVipInfo.autoRenew = readString(json_qiyi_vip_info, "autoRenew");
            }

            // These assignments happen only on success; for any other code the returned object
            // carries just code and msg.
            personalInfo.userInfo = userInfo;
            personalInfo.vipInfo = qiyiVipInfo;
        }
        return personalInfo;
    }
}

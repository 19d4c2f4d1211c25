/*
 * Turns a password-login JSON reply into a UserInfo.LoginResponse. Code and msg are copied from
 * the top level. When a data object is present, its token, device and flag fields are copied. Only
 * when the code is "A00000" are the account details, the guid block and the VIP info read as well.
 * Any exception while parsing is printed and null is returned, so callers must treat null as
 * failure.
 */
package com.fenrotec.iqiyilogin;

import com.iqiyi.passportsdk.iface.parser.PwdLoginParser;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

public final class IqiyiLoginParser extends PwdLoginParser {
    private int loginMode = 3;

    public IqiyiLoginParser(int mode) {
        super(3);
    }

    @Override
    public final UserInfo.LoginResponse parse(JSONObject resp) {
        try {
            UserInfo.LoginResponse response = new UserInfo.LoginResponse();
            // Set when payType counts as absent; it triggers a second lookup under the key
            // pay_type.
            boolean any = false;
            // Read without a default, because it is compared against "A00000" below and copied
            // into both the response and the Vip.
            String code = readString(resp, "code");
            JSONObject data = readObj(resp, "data");
            response.msg = readString(resp, "msg", "");
            response.code = code;
            // Without a data object, the response carries only code and msg, and vip stays unset.
            if(data != null) {
                response.token = readString(data, "token", "");
                response.newdevice_phone = readString(data, "phone", "");
                response.newdevice_area_code = readString(data, "area_code", "");
                response.newDeviceBindPhone = readBoolean(data, "guide_to_bind_phone", false);
                response.need_up_msg = readBoolean(data, "need_up_msg", false);
                response.recommend_qrcode = readBoolean(data, "recommend_qrcode", false);
                response.master_device = readString(data, "master_device", "");
                response.isNeedCode = readInt(data, "needcode", 0);

                // The account, guid and VIP fields are parsed only for this code. Any other code
                // still returns the response with the data-level fields set above.
                if("A00000".equals(code)) {
                    JSONObject vInfo;
                    if(loginMode == 1) {
                        data = readObj(data, "login_userinfo");
                        if(data == null) {
                            return null;
                        }
                    }
                    vInfo = readObj(data, "qiyi_vip_info");
                    JSONObject userInfo = readObj(data, "userinfo");
                    JSONObject guid = readObj(data, "guid");
                    // These two values come from data itself, not from the userinfo object.
                    response.insecure_account = readInt(data, "insecure_account");
                    response.cookie_qencry = readString(data, "authcookie");
                    response.setUserId(readString(userInfo, "uid"));
                    response.uname = readString(userInfo, "nickname");
                    // The guid block is optional; when it is absent, these four fields keep their
                    // defaults.
                    if(guid != null) {
                        response.privilege_content = readString(guid, "privilege_content");
                        response.choose_content = readString(guid, "choose_content");
                        response.accept_notice = readString(guid, "accept_notice");
                        response.bind_type = readString(guid, "bind_type");
                    }

                    response.phone = readString(userInfo, "phone");
                    response.area_code = readString(userInfo, "area_code");
                    response.email = readString(userInfo, "email");
                    response.icon = readString(userInfo, "icon");
                    response.accountType = readString(userInfo, "accountType");
                    if(userInfo != null && userInfo.has("email")) {
                        response.email = readString(userInfo, "email");
                    }
                    response.edu = readString(userInfo, "edu");
                    response.birthday = readString(userInfo, "birthday");
                    response.self_intro = readString(userInfo, "self_intro");
                    response.gender = readString(userInfo, "gender");
                    response.province = readString(userInfo, "province");
                    response.city = readString(userInfo, "city");
                    response.real_name = readString(userInfo, "real_name");
                    response.work = readString(userInfo, "work");
                    response.activated = readString(userInfo, "activated");
                    // On this path a Vip is always created and attached, even without
                    // qiyi_vip_info, in which case it holds only the code.
                    UserInfo.Vip userVip = new UserInfo.Vip();
                    userVip.code = code;
                    if(vInfo != null) {
                        userVip.level = readString(vInfo, "level");
                        userVip.status = readString(vInfo, "status");
                        userVip.pay_type = readString(vInfo, "payType");
                        // Example: payType of "", "null" or "NULL" falls back to the pay_type key,
                        // while a value such as "1" is kept.
                        if(userVip.pay_type == null || "".equals(userVip.pay_type) || "null".equals(userVip.pay_type) || userVip.pay_type.length() <= 4 && userVip.pay_type.equalsIgnoreCase("null")) {
                            any = true;
                        }
                        if(any) {
                            userVip.pay_type = readString(vInfo, "pay_type");
                        }
                        userVip.name = readString(vInfo, "name", "");
                        userVip.v_type = readString(vInfo, "vipType");
                        userVip.type = readString(vInfo, "type");
                        // Only the date is guarded by this null check.
                        JSONObject deadline = readObj(vInfo, "deadline");
                        if(deadline != null) {
                            userVip.deadline = readString(deadline, "date", "");
                        }
                        userVip.surplus = readString(deadline, "surplus", "");
                        userVip.channel = readString(deadline, "channel", "");
                        userVip.autoRenew = readString(deadline, "autoRenew", "");
                    }
                    response.vip = userVip;
                }
            }
            // The response is returned for any code; deciding success from response.code is left
            // to the caller.
            return response;
        } catch (Exception e) {
            // Exceptions are printed and swallowed; the method then falls through to return null.
            e.printStackTrace();
        }
        return null;
    }
}

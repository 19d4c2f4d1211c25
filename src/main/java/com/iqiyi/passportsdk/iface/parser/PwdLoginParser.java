/*
 * Parses a login reply into UserInfo.LoginResponse, with one parser instance per login action.
 * parse first copies code and msg, then, if a data object exists, the fields used for follow-up
 * steps such as token, phone, area code and several flags, whatever the code. Only on A00000 does
 * it read the account: profile from userinfo, membership from qiyi_vip_info and prompt texts from
 * guid. The constructor's action matters only for ACTION_VERIFY_NEWDEVICE, whose account fields
 * sit one level lower under login_userinfo.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;
import org.velreren.basecore.utils.StringUtils;

public class PwdLoginParser extends AbsParser<UserInfo.LoginResponse> {

    /**
     * Set once in the constructor and read only to decide whether the success data must be
     * unwrapped from login_userinfo.
     */
    private int parser_action;

    /**
     * These code and action constants are not compared inside parse; they name values that appear
     * in loginResponse.code or are passed to the constructor.
     */
    public static final String NEED_ENTER_VCODE = "P00107";/*返回需要验证码*/
    public static final String MUST_VERIFY_PHONE = "P00807";/*非登录验证手机*/
    public static final String NEWDEVICE_NEED_VERIFY_PHONE = "P00801";/*设备号异常，需要验证手机登录*/
    public static final String NEWDEVICE_NEED_VERIFY_H5 = "P00803";/*设备号异常，需要H5验证身份登录*/
    public static final String ACCOUNT_PROTECT_NOTINLIST = "P00908";

    public static final int ACTION_LOGIN = 0;//登录code
    public static final int ACTION_VERIFY_NEWDEVICE = 1;//新设备验证登录
    public static final int ACTION_VERIFICATION_PHONE = 2;//验证手机登录
    public static final int ACTION_OPT_LOGIN = 3;//一键登录用

    public PwdLoginParser(int action) {
        parser_action = action;
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject json) {
        UserInfo.LoginResponse loginResponse;
        try {
            JSONObject data;
            JSONObject mVipInfoJSONObject;
            JSONObject mUserinfoJSONObject;
            JSONObject json_vip_guid;
            String code = readString(json, "code");
            data = readObj(json, "data");
            loginResponse = new UserInfo.LoginResponse();
            loginResponse.msg = readString(json, "msg", "");
            loginResponse.code = code;
            // Without data the response carries only code and msg, so a failed login with no body
            // still reaches the caller as a non-null object.
            if (null == data)
                return loginResponse;

            // These reads run for every code, so non-success replies still hand back their token,
            // phone and flags; absent keys fall back to the given defaults.
            loginResponse.token = readString(data, "token", "");
            loginResponse.newdevice_phone = readString(data, "phone", "");
            loginResponse.newdevice_area_code = readString(data, "area_code", "");
            loginResponse.newDeviceBindPhone = readBoolean(data, "guide_to_bind_phone", false);
            loginResponse.need_up_msg = readBoolean(data, "need_up_msg", false);
            loginResponse.recommend_qrcode = readBoolean(data, "recommend_qrcode", false);
            loginResponse.master_device = readString(data, "master_device", "");
            loginResponse.isNeedCode = readInt(data, "needcode", 0);
            if ("A00000".equals(code)) {
                // For new-device verification the account sits under data.login_userinfo; if it is
                // missing the method returns null rather than a partial response, and data is
                // replaced so every read below uses the inner object.
                if (parser_action == ACTION_VERIFY_NEWDEVICE) {
                    data = readObj(data, "login_userinfo");
                    if (null == data)
                        return null;

                }
                mVipInfoJSONObject = readObj(data, "qiyi_vip_info");
                mUserinfoJSONObject = readObj(data, "userinfo");
                json_vip_guid = readObj(data, "guid");
                // insecure_account and authcookie are read from the same level as userinfo, not
                // from inside it.
                loginResponse.insecure_account = readInt(data, "insecure_account");
                loginResponse.cookie_qencry = readString(data, "authcookie");
                String uid = readString(mUserinfoJSONObject, "uid");
                loginResponse.setUserId(uid);
                loginResponse.uname = readString(mUserinfoJSONObject, "nickname");
                if (json_vip_guid != null) {
                    loginResponse.privilege_content = readString(json_vip_guid, "privilege_content");
                    loginResponse.choose_content = readString(json_vip_guid, "choose_content");
                    loginResponse.accept_notice = readString(json_vip_guid, "accept_notice");
                    loginResponse.bind_type = readString(json_vip_guid, "bind_type");
                }
                loginResponse.phone = readString(mUserinfoJSONObject, "phone");
                loginResponse.area_code = readString(mUserinfoJSONObject, "area_code");
                loginResponse.email = readString(mUserinfoJSONObject, "email");
                loginResponse.icon = readString(mUserinfoJSONObject, "icon");
                loginResponse.accountType = readString(mUserinfoJSONObject, "accountType");
                if (mUserinfoJSONObject != null && mUserinfoJSONObject.has("email")) {
                    loginResponse.email = readString(mUserinfoJSONObject, "email");
                }
                loginResponse.edu = readString(mUserinfoJSONObject, "edu");
                loginResponse.birthday = readString(mUserinfoJSONObject, "birthday");
                loginResponse.self_intro = readString(mUserinfoJSONObject, "self_intro");
                loginResponse.gender = readString(mUserinfoJSONObject, "gender");
                loginResponse.province = readString(mUserinfoJSONObject, "province");
                loginResponse.city = readString(mUserinfoJSONObject, "city");
                loginResponse.real_name = readString(mUserinfoJSONObject, "real_name");
                loginResponse.work = readString(mUserinfoJSONObject, "work");
                loginResponse.activated = readString(mUserinfoJSONObject, "activated");
                // A Vip object is attached on every success, carrying the code even when
                // qiyi_vip_info is absent and its other fields stay unset.
                UserInfo.Vip mVip = new UserInfo.Vip();
                mVip.code = code;
                if (mVipInfoJSONObject != null) {
                    mVip.level = readString(mVipInfoJSONObject, "level");
                    mVip.status = readString(mVipInfoJSONObject, "status");
                    mVip.pay_type = readString(mVipInfoJSONObject, "payType");
                    // The pay type is read from payType first and falls back to pay_type when that
                    // is empty, so either key name fills pay_type.
                    if (StringUtils.isEmpty(mVip.pay_type)) {
                        mVip.pay_type = readString(mVipInfoJSONObject, "pay_type");
                    }

                    mVip.name = readString(mVipInfoJSONObject, "name", "");
                    mVip.v_type = readString(mVipInfoJSONObject, "vipType");
                    mVip.type = readString(mVipInfoJSONObject, "type");
                    JSONObject deadline = readObj(mVipInfoJSONObject, "deadline");
                    // Without a deadline object mVip.deadline is left unset; with one, a missing
                    // date gives an empty string.
                    if (deadline != null)
                        mVip.deadline = readString(deadline, "date", "");
                    mVip.surplus = readString(mVipInfoJSONObject, "surplus", "");
                    mVip.channel = readString(mVipInfoJSONObject, "channel", "");
                    mVip.autoRenew = readString(mVipInfoJSONObject, "autoRenew", "");
                }
                loginResponse.vip = mVip;
            }

        } catch (Exception exception) {
            // Any exception while reading is printed and turns the result into null, so callers
            // must handle null as well as a response with a failure code.
            exception.printStackTrace();
            return null;
        }
        return loginResponse;

    }

}

/*
 * Keeps one shared record of what the current password login asked for next: a new-device check
 * with its token and contact details, a forced-verification token, security flags, and a listener
 * to run once login succeeds. The verification steps read the tokens back through the getters, so
 * every writer and reader must use the instance from get(). resetLoginState returns every result
 * field to its empty value.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.utils.PsdkUtils;

/** The state of the current login attempt, read by the verification steps that follow it. */
public class LoginFlow {
    private static final LoginFlow INSTANCE = new LoginFlow();

    private boolean insecure_account;
    /**
     * A non-empty value means a new-device verification is pending (see isNeedVerifyDevice).
     */
    private String newdevice_token;
    private String newdevice_email;
    private String newdevice_phone;
    private String newdevice_areaCode;
    private boolean need_up_msg;
    private boolean recommend_qrcode;
    private String master_device;
    private String mustverify_token;
    private OnLoginSuccessListener onLoginSuccessListener;

    /** Told once when the next login succeeds. */
    public interface OnLoginSuccessListener {
        void loginSuccess();
    }

    public static LoginFlow get() {
        return INSTANCE;
    }

    /**
     * Clears every login result but leaves onLoginSuccessListener in place; only its setter
     * replaces it.
     */
    public void resetLoginState() {
        insecure_account = false;
        newdevice_token = null;
        newdevice_email = null;
        newdevice_phone = null;
        newdevice_areaCode = null;
        need_up_msg = false;
        recommend_qrcode = false;
        master_device = null;
        mustverify_token = null;
    }

    public void setInsecure_account(boolean insecure_account) {
        this.insecure_account = insecure_account;
    }

    /** The flag is not kept (both callers pass false). */
    public void setNewdevice_token(String token, boolean flag) {
        this.newdevice_token = token;
    }

    public String getNewdevice_token() {
        return newdevice_token;
    }

    /** A new-device token is pending. */
    public boolean isNeedVerifyDevice() {
        // False for both null and an empty token, so clearing the token with either value ends the
        // new-device step.
        return !PsdkUtils.isEmpty(newdevice_token);
    }

    public void setNewdevice_email(String email) {
        this.newdevice_email = email;
    }

    public void setNewdevice_phone(String phone) {
        this.newdevice_phone = phone;
    }

    public void setNewdevice_areaCode(String areaCode) {
        this.newdevice_areaCode = areaCode;
    }

    public void setNeed_up_msg(boolean need_up_msg) {
        this.need_up_msg = need_up_msg;
    }

    public void setRecommend_qrcode(boolean recommend_qrcode) {
        this.recommend_qrcode = recommend_qrcode;
    }

    public void setMaster_device(String master_device) {
        this.master_device = master_device;
    }

    public void setMustverify_token(String token) {
        this.mustverify_token = token;
    }

    public String getMustverify_token() {
        return mustverify_token;
    }

    public OnLoginSuccessListener getOnLoginSuccessListener() {
        return onLoginSuccessListener;
    }

    public void setOnLoginSuccessListener(OnLoginSuccessListener listener) {
        this.onLoginSuccessListener = listener;
    }
}

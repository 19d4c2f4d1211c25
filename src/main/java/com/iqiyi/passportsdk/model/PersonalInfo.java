/*
 * Holds the user-info reply as plain string fields grouped into profile and VIP sections. Every
 * field stays null unless the parser sets it.
 */
package com.iqiyi.passportsdk.model;

/** The user-info reply (InfoParser): code and msg, and on success the user and VIP sections. */
public class PersonalInfo {
    public String code;
    public String msg;
    public UserInfo userInfo;
    public QiyiVipInfo vipInfo;

    public static class UserInfo {
        public String birthday, city, email, activated, gender, icon, income, jointime, nickname, real_name,
                phone, area_code, province, regip, uid, accountType, work, industry, edu, self_intro;
    }

    public static class QiyiVipInfo {
        public String name, level, vipType, payType, status, type, mobile, surplus, deadline, autoRenew;
    }
}

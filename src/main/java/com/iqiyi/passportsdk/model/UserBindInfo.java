/*
 * Holds the phone-binding reply's code, message and text fields as plain strings.
 */
package com.iqiyi.passportsdk.model;

/** The phone-binding reply (GetPhoneNumberBindInfoParser). */
public class UserBindInfo {
    public String mCode, mMsg, privilege_content, choose_content, accept_notice, bind_type;
}

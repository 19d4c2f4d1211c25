// Stand-in for the QuickSDK channel SDK's signed-in user (closed, not served). The stand-in
// never signs anybody in, so nothing creates one here.
package com.quicksdk.entity;

public class UserInfo {
    private String uid;
    private String userName;
    private String token;

    public String getUID() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }
}

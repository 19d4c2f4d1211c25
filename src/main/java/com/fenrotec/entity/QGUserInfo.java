/*
 * A read-only holder of a login reply, apart from the coin balance, which has a setter; the nested
 * UserData carries the account fields.
 */
package com.fenrotec.entity;

/**
 * The channel server's answer to a login or register: the account, its auth token, and the
 * real-name and anti-addiction state (id 40040 with a message when the login is held back).
 */
public class QGUserInfo {
    private int id;
    private String message;
    private int uAge;
    private int checkrealname;
    private String authtoken;
    private UserData userdata;
    /**
     * A boxed Double, so an unset balance is null rather than 0.0; there is no getter for it here.
     */
    private Double sdkCoinNum;

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getuAge() {
        return uAge;
    }

    /** -1 verified, 0 not verified, 1 the account must be verified now. */
    public int getCheckrealname() {
        return checkrealname;
    }

    public String getAuthtoken() {
        return authtoken;
    }

    public UserData getUserdata() {
        return userdata;
    }

    public void setSdkCoinNum(Double sdkCoinNum) {
        this.sdkCoinNum = sdkCoinNum;
    }

    /**
     * A static nested class, so it can exist without an enclosing QGUserInfo; QGManager.getUID
     * reads its uid.
     */
    public static class UserData {
        private String uid;
        private String username;
        private String upwd;
        private int needActive;
        private String mobile;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        /** The password the server made for a new account, shown to its user once; else empty. */
        public String getUpwd() {
            return upwd;
        }

        /** 1 when the account has to be activated before it plays. */
        public int getNeedActive() {
            return needActive;
        }

        public String getMobile() {
            return mobile;
        }
    }
}

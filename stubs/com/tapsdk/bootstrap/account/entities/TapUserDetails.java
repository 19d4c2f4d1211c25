// Stand-in for TapSDK's user entity (closed): the fields the user center reads.
package com.tapsdk.bootstrap.account.entities;

public class TapUserDetails {
    public String name;
    public String avatar;
    public boolean isGuest;
    public UserCenterComponents userCenterComponents;

    public static class UserCenterComponents {
        public boolean isMomentEnabled;
    }
}

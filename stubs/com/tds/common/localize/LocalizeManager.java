// Stand-in for TapSDK's string tables (closed): English texts for the keys the user center uses.
package com.tds.common.localize;

public class LocalizeManager {
    public static LocalizeStore getLocalizeStore(String module) {
        return new LocalizeStore();
    }
}

// Stand-in for a TapSDK string table (closed). An unknown key answers itself.
package com.tds.common.localize;

import java.util.HashMap;
import java.util.Map;

/**
 * One fixed English table, shared by every store, whatever the module.
 */
public class LocalizeStore {
    private static final Map<String, String> EN = new HashMap<>();

    static {
        EN.put("network_error_click_retry", "Network error, tap to retry");
        EN.put("logout_title", "Log out");
        EN.put("logout_content", "Log out of this TapTap account?");
        EN.put("logout_cancel", "Cancel");
        EN.put("logout_confirm", "Log out");
        EN.put("entry_moment", "Moment");
    }

    public String getStringValue(String key) {
        String value = EN.get(key);
        return value != null ? value : key;
    }
}

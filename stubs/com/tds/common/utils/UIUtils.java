// Stand-in for TapSDK's UI helpers (closed).
package com.tds.common.utils;

import android.content.Context;

public class UIUtils {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

/*
 * Derives resolution, density and physical size from the context's display metrics; every method
 * returns an empty or zero value when the context is null.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts from the display metrics.
 */
public class ScreenTool {

    /** Width and height in pixels joined by separator, e.g. "1080*1920"; "" without a context. */
    public static String getResolution(Context context, String separator) {
        DisplayMetrics dm = metrics(context);
        return dm == null ? "" : dm.widthPixels + separator + dm.heightPixels;
    }

    /**
     * Dots per inch, e.g. 480.
     */
    public static int getScreenDpi(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm == null ? 0 : dm.densityDpi;
    }

    /**
     * The density scale factor, e.g. 3.0 for 480 dpi.
     */
    public static float getScreenScale(Context context) {
        DisplayMetrics dm = metrics(context);
        return dm == null ? 0 : dm.density;
    }

    /** The screen diagonal in inches, e.g. "5.50". */
    public static String getScreenRealSize(Context context) {
        DisplayMetrics dm = metrics(context);
        // Dpi values of zero or less are rejected before they are used as divisors.
        if (dm == null || dm.xdpi <= 0 || dm.ydpi <= 0) {
            return "";
        }
        // Pixels divided by dpi give inches, e.g. 1080 px at xdpi 401 is about 2.69 in and 1920 px
        // at ydpi 401 about 4.79 in; the diagonal, the square root of 2.69 squared plus 4.79
        // squared, is about 5.49, formatted "5.49".
        double w = dm.widthPixels / dm.xdpi;
        double h = dm.heightPixels / dm.ydpi;
        return StringUtils.calXB((float) Math.sqrt(w * w + h * h));
    }

    private static DisplayMetrics metrics(Context context) {
        return context == null ? null : context.getResources().getDisplayMetrics();
    }
}

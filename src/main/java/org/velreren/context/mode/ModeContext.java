/*
 * Keeps one AreaMode per process in a static field and hands out that same instance on every
 * obtainAreaMode call, so changes made through it are seen by isTaiwanMode.
 */
package org.velreren.context.mode;

import java.util.Locale;

/**
 * Holds this process's AreaMode. The host changes it through obtainAreaMode(); its language
 * always follows the system locale.
 */
public class ModeContext {

    private static final AreaMode sAreaMode = new AreaMode();

    public static AreaMode obtainAreaMode() {
        // Refreshed on each call, so a locale change shows up the next time the mode is obtained;
        // any language a caller set is overwritten.
        sAreaMode.setSysLang(getSysLang());
        return sAreaMode;
    }

    /** zh-TW gives TW, zh-HK HK, zh-MO MO; any other locale CN. */
    public static AreaMode.Lang getSysLang() {
        Locale locale = Locale.getDefault();
        // Only the language zh is looked at for a country; en-TW, for example, still gives CN.
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            if ("TW".equals(country)) return AreaMode.Lang.TW;
            if ("HK".equals(country)) return AreaMode.Lang.HK;
            if ("MO".equals(country)) return AreaMode.Lang.MO;
        }
        return AreaMode.Lang.CN;
    }

    public static boolean isTaiwanMode() {
        return sAreaMode.isTaiwanMode();
    }
}

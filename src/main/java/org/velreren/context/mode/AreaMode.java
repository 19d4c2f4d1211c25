/*
 * A plain mutable holder of region flags and a system language: each setter only stores its value
 * and each getter returns it. Nothing checks the flags against each other, so Taiwan mode, Taiwan
 * IP and mainland IP can all be true at once.
 */
package org.velreren.context.mode;

/**
 * The region mode of a process: Taiwan mode (setAreaMode/isTaiwanMode), where the IP is, whether
 * traditional Chinese is shown, and the system language.
 */
public class AreaMode {

    public enum Lang {
        CN, TW, HK, MO
    }

    private boolean mTaiwanMode;
    private boolean mTaiwanIP;
    private boolean mMainlandIP;
    private boolean mTraditional;
    /**
     * CN until setSysLang is called; ModeContext.obtainAreaMode overwrites it from the locale on
     * every call.
     */
    private Lang mSysLang = Lang.CN;

    public void setAreaMode(boolean taiwanMode) {
        mTaiwanMode = taiwanMode;
    }

    public boolean isTaiwanMode() {
        return mTaiwanMode;
    }

    public void setTaiwanIP(boolean taiwanIP) {
        mTaiwanIP = taiwanIP;
    }

    public boolean isTaiwanIP() {
        return mTaiwanIP;
    }

    public void setMainlandIP(boolean mainlandIP) {
        mMainlandIP = mainlandIP;
    }

    public boolean isMainlandIP() {
        return mMainlandIP;
    }

    public void setTraditional(boolean traditional) {
        mTraditional = traditional;
    }

    public boolean isTraditional() {
        return mTraditional;
    }

    public void setSysLang(Lang sysLang) {
        mSysLang = sysLang;
    }

    public Lang getSysLang() {
        return mSysLang;
    }
}

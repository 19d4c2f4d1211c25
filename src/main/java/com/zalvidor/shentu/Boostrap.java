/*
 * Loads three native libraries, then forwards each static call to its native method of the same
 * meaning. Every public wrapper calls LoadLibrary first, so the libraries are bound before any
 * native method runs.
 */
package com.zalvidor.shentu;

public class Boostrap {

    private static Boolean isLoad = false;

    /**
     * isLoad is set only after all three loads return, so if a load throws, the next call tries
     * again.
     */
    private static void LoadLibrary() {
        if (isLoad)
            return;

        System.loadLibrary("main");
        System.loadLibrary("unity");
        System.loadLibrary("bootstrap");

        isLoad = true;
    }

    public static String get_arch_abi() {
        LoadLibrary();
        return getarchabi();
    }

    public static void use_data_dir(String s) {
        LoadLibrary();
        usedatadir(s);
    }

    public static void InitNativeLibBeforeUnityPlay(String s){
        LoadLibrary();
        init(s);
    }

    public static boolean check_newapk(String s) {
        LoadLibrary();
        return checknewapk(s);
    }

    public static native boolean checknewapk(String apk);

    public static native String getarchabi();

    public static native void usedatadir(String datadir);

    public static native void init(String libdir);
}

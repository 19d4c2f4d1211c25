/*
 * Supplies the native library's version name as a constant through one lazily created instance.
 */
package com.zalvidor.main;

/**
 * Native library version: the version name of the game's native (.so) build, a setting of the build
 */
public class SoVersion {
    private static SoVersion instance;

    private final String soVerName = "1.0.0";

    /**
     * The first call creates the instance and later calls reuse it.
     */
    public static SoVersion getInstance() {
        if (instance == null) {
            instance = new SoVersion();
        }
        return instance;
    }

    public String getSoVerName() {
        return soVerName;
    }
}

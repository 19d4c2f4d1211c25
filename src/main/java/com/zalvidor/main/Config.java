/*
 * Serves the build's fixed channel values as final constants behind one lazily created instance;
 * callers read them only through the getters, so changing a value means editing the field here and
 * rebuilding.
 */
package com.zalvidor.main;

/**
 * Channel settings: the build's settings. The product key and code are the channel SDK's
 * product values; the sub-package and sub-agent ids name this build's channel; a third-party
 * analytics key left empty means that SDK is not in the build.
 */
public class Config {
    private static Config instance;

    private final String productKey = "YOUR_PRODUCT_KEY";
    private final String productCode = "YOUR_PRODUCT_CODE";
    private final String subPackageId = "0";
    private final String subAgentId = "0";
    private final String umengKey = "";
    private final String baiDu = "";
    private final String reyunKey = "";
    private final String byteDance = "";

    /**
     * Creates the instance on the first call and returns that same object afterwards; every field
     * is a final constant, so any Config object would give the same answers.
     */
    public static Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getSubPackageId() {
        return subPackageId;
    }

    public String getSubAgentId() {
        return subAgentId;
    }

    public String getUmengKey() {
        return umengKey;
    }

    public String getBaiDu() {
        return baiDu;
    }

    public String getReyunKey() {
        return reyunKey;
    }

    public String getByteDance() {
        return byteDance;
    }
}

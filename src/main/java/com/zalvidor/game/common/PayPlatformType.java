/*
 * Lists the pay platforms with fixed numeric codes; send value(), not ordinal(), because ALIPAY's
 * ordinal is 0 while its code is 1.
 */
package com.zalvidor.game.common;

/**
 * Pay platforms, numbered as getPaySDKList reports them
 */
public enum PayPlatformType {
    ALIPAY(1),
    WECHAT(2);

    private final int value;

    PayPlatformType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}

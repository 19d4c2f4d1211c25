/*
 * Status codes for WeChat authorization, each holding an int that value() returns and equals(int)
 * compares, as in SUCCESS.equals(0).
 */
package com.zalvidor.sdklib.wechat;

/**
 * 微信授权状态码
 */
public enum WXAuthCode {
    // 成功
    SUCCESS(0),
    // 失败
    FAILURE(1),
    // 取消
    CANCEL(2);

    // 枚举值
    private int value = 0;

    WXAuthCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    public boolean equals(int value) {
        return this.value == value;
    }
}

/*
 * Names the events SDKManager passes to each delegate's onEvent.
 */
package com.zalvidor.sdklib.third;

/**
 * 第三方统计事件
 */
public enum SDKEvent {
    REGISTER,
    LOGIN,
    LOGOUT,
    CREATE_ROLE,
    PAY,
    PAY_FINISH,
    PAY_FINISH_BY_SERVER,
    TOUCH_EVENT
}

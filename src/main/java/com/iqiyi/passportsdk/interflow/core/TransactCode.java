/*
 * Binder transaction codes shared by interflow callers, InterflowService and InterflowCallback.
 * Both processes must agree on these numbers.
 */
package com.iqiyi.passportsdk.interflow.core;

public class TransactCode {
    /**
     * interflow call
     */
    public static final int GET_INTERFLOW_VERSION = 17;
    /**
     * The call codes are 17–19 and 21–23; the callback codes are 20 and 24.
     */
    public static final int GET_IQIYI_LOGIN_INFO = 18;
    public static final int GET_INTERFLOW_TOKEN = 19;
    public static final int INTERFLOW_CALLBACK_FINISH = 21;
    public static final int GET_IQIYI_USER_INFO = 22;
    public static final int GAME_REGISTER_SIGN = 23;

    /**
     * interflow callback
     */
    public static final int GET_INTERFLOW_TOKEN_CB = 20;
    /**
     * FIRST_CALL has the same value as GET_INTERFLOW_VERSION.
     */
    public static final int FIRST_CALL = 17;
    public static final int GAME_REGISTER_SIGN_CB = 24;
}

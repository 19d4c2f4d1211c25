/*
 * Result codes that PyzSDK.onResult passes to the game. Adding a constant before CODE_INIT_FAIL
 * would shift the pay ordinals, e.g. CODE_PAY_SUCCESS would become 2.
 */
package com.dordavia.sdk;

/**
 * Channel results. PlatformSDK sends the ordinal as the pay result, so pay success, fail and
 * cancel stay 1, 2 and 3, the numbers the WeChat pay path sends.
 */
public enum SDKCode {
	CODE_INIT_SUCCESS,
	CODE_PAY_SUCCESS,
	CODE_PAY_FAIL,
	CODE_PAY_CANCEL,
	CODE_INIT_FAIL,
	CODE_LOGIN_SUCCESS,
	CODE_LOGIN_FAIL,
	CODE_LOGOUT_SUCCESS,
	CODE_LOGOUT_FAIL,
	CODE_RELOGIN_SUCCESS,
	CODE_RELOGIN_FAIL,
	CODE_EXIT_SUCCESS,
	CODE_EXIT_FAIL
}

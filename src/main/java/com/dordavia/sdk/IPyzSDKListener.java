/*
 * Receives each channel result with its SDKCode and a message; PyzSDK.onResult is what calls it.
 */
package com.dordavia.sdk;

public interface IPyzSDKListener {
	void onResult(SDKCode code, String msg);
}

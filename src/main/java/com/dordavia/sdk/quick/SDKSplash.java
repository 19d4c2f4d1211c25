/*
 * Shows the QuickSDK splash on a white background, then finishes with result code 1.
 */
package com.dordavia.sdk.quick;

import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SDKSplash extends QuickSdkSplashActivity {

	@Override
	public int getBackgroundColor() {
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		setResult(1);
		finish();
	}
}

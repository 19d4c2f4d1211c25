/*
 * Adapts IPay to SDKMain, paying with the activity given at construction rather than SDKMain's
 * stored one.
 */
package com.dordavia.sdk.quick;

import android.app.Activity;

import com.dordavia.sdk.IPay;
import com.dordavia.sdk.PayParam;

public class SDKPay implements IPay {
	private Activity	context;

	public SDKPay(Activity activity) {
		context = activity;
	}

	@Override
	public void pay(PayParam param) {
		SDKMain.getInstance().pay(context, param);
	}
}

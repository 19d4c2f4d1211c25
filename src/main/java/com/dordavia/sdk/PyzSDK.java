/*
 * A lazily created singleton holds the game activity, the parsed SDK params, the game's result
 * listener and one activity listener. The game calls init first and then feeds its activity
 * lifecycle into the on* methods, which are forwarded to the registered ActivityListenerAdapter.
 * Channel components report back through onResult, which goes on to the IPyzSDKListener.
 */
package com.dordavia.sdk;

import android.app.Activity;
import android.content.Intent;

import com.dordavia.sdk.components.PyzPay;
import com.dordavia.sdk.components.PyzUser;

/**
 * Aggregator core: keeps the game activity and its SDK params, builds the channel components, and
 * passes the activity lifecycle to the channel and the channel's results to the game.
 */
public class PyzSDK {
	private static PyzSDK			instance;

	private Activity				context;
	/**
	 * Starts as an empty object, so getSDKParams is never null before init and every key reads as
	 * "".
	 */
	private SDKConfigData			sdkParams	= new SDKConfigData("{}");
	private IPyzSDKListener			listener;
	/**
	 * A no-op default, so lifecycle calls made before a channel registers its own listener do
	 * nothing.
	 */
	private ActivityListenerAdapter	activityListener = new ActivityListenerAdapter();

	private PyzSDK() {
	}

	public static PyzSDK getInstance() {
		if (instance == null) {
			instance = new PyzSDK();
		}

		return instance;
	}

	/**
	 * Params are loaded before the components are built, because the user component reads them
	 * in its constructor.
	 */
	public void init(Activity activity, String paramsJson) {
		// Set before the components are built, because ComponentFactory hands getContext() to each
		// component's constructor.
		context = activity;
		sdkParams = new SDKConfigData(paramsJson);
		PyzUser.getInstance().init();
		PyzPay.getInstance().init();
	}

	public Activity getContext() {
		return context;
	}

	public SDKConfigData getSDKParams() {
		return sdkParams;
	}

	public void setSDKListener(IPyzSDKListener listener) {
		this.listener = listener;
	}

	/**
	 * One slot: a re-created game activity registers again and replaces the old listener.
	 */
	public void setActivityListener(ActivityListenerAdapter activityListener) {
		this.activityListener = activityListener;
	}

	public void onResult(SDKCode code, String msg) {
		// With no listener set, the result is dropped, not kept for later.
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onCreate() {
		activityListener.onCreate();
	}

	public void onStart() {
		activityListener.onStart();
	}

	public void onResume() {
		activityListener.onResume();
	}

	public void onPause() {
		activityListener.onPause();
	}

	public void onStop() {
		activityListener.onStop();
	}

	public void onRestart() {
		activityListener.onRestart();
	}

	public void onDestroy() {
		activityListener.onDestroy();
	}

	public void onNewIntent(Intent intent) {
		activityListener.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		activityListener.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The channel adapter has no focus or back-key hook.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	public void onBackPressed() {
	}
}

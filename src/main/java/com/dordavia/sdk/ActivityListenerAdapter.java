/*
 * PyzSDK forwards each game-activity lifecycle call to one instance of this class. Every method
 * does nothing, so a subclass overrides only the calls it needs.
 */
package com.dordavia.sdk;

import android.content.Intent;

/**
 * The game activity's lifecycle as PyzSDK passes it on; empty defaults.
 */
public class ActivityListenerAdapter {
	public void onCreate() {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}

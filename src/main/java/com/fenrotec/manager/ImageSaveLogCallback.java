/*
 * A response callback for an image request that only logs. Both progress and error log that the
 * image already exists and change no state.
 */
package com.fenrotec.manager;

import android.util.Log;

final class ImageSaveLogCallback extends RequestManager.ResponseCallback {
	private AccountManager2 manager;

	ImageSaveLogCallback(AccountManager2 mgr) {
		manager = mgr;
	}

	@Override
	public final void onProgress(int progress, int current, int total) {
		Log.d("quickgame", "图片已存在1");
	}

	@Override
	public final void onError(String error) {
		Log.d("quickgame", "图片已存在2" + error);
	}
}

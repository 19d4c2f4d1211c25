/*
 * Turns the device-binding API result into a plain success or failure for the caller's QGCallBack.
 */
package com.fenrotec.manager;

import android.util.Log;

import com.fenrotec.net.ApiCallback;
import com.fenrotec.callback.QGCallBack;

public final class DeviceBindCallback extends ApiCallback {

	private QGCallBack callback;

	public DeviceBindCallback(AccountManager2 manager, QGCallBack callback) {
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object o) {
		callback.onSuccess();
	}

	@Override
	public final void onFailed(int errCode, String msg) {
		Log.e("quickgame", "getDeviceBindAccountResult failed: " + msg);
		// 40050: 设备已注册过账号，其余错误按成功处理
		if (errCode == 40050) {
			callback.onFailed("该设备已注册过账号");
		} else {
			callback.onSuccess();
		}
	}
}

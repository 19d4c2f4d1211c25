/*
 * Handles the binding to a game-box token service. Once connected, it stores the binder proxy in
 * LoginManager2 and reads a JSON token string. When username and authToken are both non-empty, it
 * saves that account and marks the user as logged in.
 */
package com.fenrotec.manager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.fenrotec.aidl.IGetToken;

import org.json.JSONException;
import org.json.JSONObject;

final class GameBoxServiceConnection implements ServiceConnection {
	private AccountManager2 manager;

	GameBoxServiceConnection(AccountManager2 manager) {
		this.manager = manager;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		LoginManager2.getInstance().tokenService = IGetToken.Stub
				.asInterface(service);
		try {
			String result = LoginManager2.getInstance().tokenService.getToken();
			JSONObject jsonObject = new JSONObject(result);
			// getString throws when either key is missing, which lands in the outer catch. Empty
			// values just skip the login.
			if (!jsonObject.getString("authToken").equals("")
					&& !jsonObject.getString("username").equals("")) {
				Log.d("quickgame",
						"游戏盒子服务绑定成功 ， onServiceConnected  username: "
								+ jsonObject.getString("username"));
				try {
					// With no activity the account is not saved, but loggedIn is still set below.
					if (manager.activity != null) {
						LoginManager2.getInstance().saveAccount(
								manager.activity,
								jsonObject.getString("username"),
								jsonObject.getString("authToken"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoginManager2.getInstance().loggedIn = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("quickgame", "onServiceConnected  Exception: " + e.toString());
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {

	}
}

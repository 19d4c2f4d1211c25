/*
 * Drives the QuickSDK channel: reads agent and product keys from config, registers notifiers that
 * turn every QuickSDK outcome into a PyzSDK.onResult code, and forwards host activity lifecycle
 * events to QuickSDK. Order matters: initSDK stores the activity and keys, the host onCreate then
 * runs Sdk.init with them, and only after that do login, logout, exit, role and pay requests reach
 * QuickSDK, each posted to the activity's UI thread. Callbacks read the singleton's fields through
 * SDKMain.this when they fire.
 */
package com.dordavia.sdk.quick;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dordavia.sdk.ActivityListenerAdapter;
import com.dordavia.sdk.LoginResult;
import com.dordavia.sdk.PayParam;
import com.dordavia.sdk.PyzSDK;
import com.dordavia.sdk.SDKCode;
import com.dordavia.sdk.SDKConfigData;
import com.dordavia.sdk.UserParam;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class SDKMain {
	private static SDKMain	instance;

	/**
	 * Set by initSDK; login, logout, exit and role calls post their work through it, so initSDK
	 * must run first.
	 */
	private Activity		activity;
	/**
	 * Copied into each successful LoginResult via setAid.
	 */
	private String			aid;
	private String			productCode;
	private String			productKey;

	private SDKMain() {
	}

	public static SDKMain getInstance() {
		if (instance == null) {
			instance = new SDKMain();
		}

		return instance;
	}

	/**
	 * Must run before the host onCreate, because Sdk.init reads productCode and productKey from
	 * these fields at that point.
	 */
	private void parseSDKParams(SDKConfigData config) {
		aid = config.getString("AgentID");
		productCode = config.getString("ProductCode");
		productKey = config.getString("ProductKey");

		Log.v("quick2", "ProductCode = " + productCode);
	}

	public void initSDK(Activity activity, SDKConfigData config) {
		parseSDKParams(config);
		initSDK(activity);
	}

	/**
	 * Only registers callbacks; QuickSDK is initialized later in the listener's onCreate, and its
	 * outcome arrives through the InitNotifier. Calling this overload directly skips
	 * parseSDKParams and keeps whatever keys an earlier call left.
	 */
	public void initSDK(Activity activity) {
		this.activity = activity;

		try {
			QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
				@Override
				public void onSuccess() {
					PyzSDK.getInstance().onResult(SDKCode.CODE_INIT_SUCCESS, "");
				}

				@Override
				public void onFailed(String message, String trace) {
					// The failure message and trace are dropped; only the code reaches PyzSDK.
					PyzSDK.getInstance().onResult(SDKCode.CODE_INIT_FAIL, "");
				}
			});
			
			QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
				@Override
				public void onSuccess(UserInfo userInfo) {
					// The success payload is the LoginResult string holding the channel UID, user
					// name, token and the configured agent ID.
					LoginResult data = new LoginResult();
					data.setUid(userInfo.getUID());
					data.setName(userInfo.getUserName());
					data.setToken(userInfo.getToken());
					data.setAid(SDKMain.this.aid);
					PyzSDK.getInstance().onResult(SDKCode.CODE_LOGIN_SUCCESS, data.toString());
				}

				@Override
				public void onFailed(String message, String trace) {
					LoginResult data = new LoginResult();
					data.setError(message);
					PyzSDK.getInstance().onResult(SDKCode.CODE_LOGIN_FAIL, data.toString());
				}

				@Override
				public void onCancel() {
					// Cancellation is reported as a login failure with a fixed error text, so
					// callers get one failure code for both cases.
					LoginResult data = new LoginResult();
					data.setError("登录取消");
					PyzSDK.getInstance().onResult(SDKCode.CODE_LOGIN_FAIL, data.toString());
				}
			});
			
			QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
				@Override
				public void onSuccess() {
					PyzSDK.getInstance().onResult(SDKCode.CODE_LOGOUT_SUCCESS, "");
				}

				@Override
				public void onFailed(String message, String trace) {
					PyzSDK.getInstance().onResult(SDKCode.CODE_LOGOUT_FAIL, "");
				}
			});
			
			// Account switch maps to relogin codes; the new user's info is not passed on, and
			// cancel reports the same code as failure.
			QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
				@Override
				public void onSuccess(UserInfo userInfo) {
					PyzSDK.getInstance().onResult(SDKCode.CODE_RELOGIN_SUCCESS, "");
				}

				@Override
				public void onFailed(String message, String trace) {
					PyzSDK.getInstance().onResult(SDKCode.CODE_RELOGIN_FAIL, "");
				}

				@Override
				public void onCancel() {
					PyzSDK.getInstance().onResult(SDKCode.CODE_RELOGIN_FAIL, "");
				}
			});
			
			// Order IDs, extras and failure messages are discarded; the game receives only the pay
			// result code, with cancel kept apart from failure.
			QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
				@Override
				public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
					PyzSDK.getInstance().onResult(SDKCode.CODE_PAY_SUCCESS, "");
				}

				@Override
				public void onFailed(String cpOrderId, String message, String trace) {
					PyzSDK.getInstance().onResult(SDKCode.CODE_PAY_FAIL, "");
				}

				@Override
				public void onCancel(String cpOrderId) {
					PyzSDK.getInstance().onResult(SDKCode.CODE_PAY_CANCEL, "");
				}
			});
			
			QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
				@Override
				public void onSuccess() {
					PyzSDK.getInstance().onResult(SDKCode.CODE_EXIT_SUCCESS, "");
				}

				@Override
				public void onFailed(String message, String trace) {
					PyzSDK.getInstance().onResult(SDKCode.CODE_EXIT_FAIL, "");
				}
			});
			
			// Ties QuickSDK to the host activity lifecycle; each override calls the adapter's
			// super first, then the matching Sdk method with the stored activity.
			PyzSDK.getInstance().setActivityListener(new ActivityListenerAdapter() {
				@Override
				public void onCreate() {
					super.onCreate();

					// Sdk.init runs here rather than in initSDK, so the product keys must already
					// be parsed, and it runs before Sdk.onCreate.
					Sdk.getInstance().init(SDKMain.this.activity, SDKMain.this.productCode, SDKMain.this.productKey);
					Sdk.getInstance().onCreate(SDKMain.this.activity);
				}

				@Override
				public void onStart() {
					super.onStart();

					Sdk.getInstance().onStart(SDKMain.this.activity);
				}

				@Override
				public void onResume() {
					super.onResume();

					Sdk.getInstance().onResume(SDKMain.this.activity);
				}

				@Override
				public void onPause() {
					super.onPause();

					Sdk.getInstance().onPause(SDKMain.this.activity);
				}

				@Override
				public void onStop() {
					super.onStop();

					Sdk.getInstance().onStop(SDKMain.this.activity);
				}

				@Override
				public void onRestart() {
					super.onRestart();

					Sdk.getInstance().onRestart(SDKMain.this.activity);
				}

				@Override
				public void onDestroy() {
					super.onDestroy();

					Sdk.getInstance().onDestroy(SDKMain.this.activity);
				}

				@Override
				public void onNewIntent(Intent intent) {
					super.onNewIntent(intent);

					Sdk.getInstance().onNewIntent(intent);
				}

				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					super.onActivityResult(requestCode, resultCode, data);

					Sdk.getInstance().onActivityResult(SDKMain.this.activity, requestCode, resultCode, data);
				}
			});
		} catch (Exception e) {
			// An exception during registration is printed and swallowed; no result code is sent
			// for it.
			e.printStackTrace();
		}
	}

	/**
	 * Posts the QuickSDK login to the activity's UI thread and returns at once; the outcome
	 * arrives later through the LoginNotifier.
	 */
	public void login() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				User.getInstance().login(activity);
			}
		});
	}

	public void logout() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				User.getInstance().logout(activity);
			}
		});
	}

	public void exit() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Sdk.getInstance().exit(activity);
			}
		});
	}

	/**
	 * Copies a UserParam into QuickSDK role info, turning numeric fields into strings with
	 * String.valueOf, so a roleLevel of 30 becomes "30"; party role, profession name and friend
	 * list get fixed placeholder values.
	 */
	private GameRoleInfo GetRoleData(final UserParam param) {
		GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID(param.serverId);
		roleInfo.setServerName(param.serverName);
		roleInfo.setGameRoleName(param.roleName);
		roleInfo.setGameRoleID(param.roleId);
		roleInfo.setGameBalance(String.valueOf(param.roleBalance));
		roleInfo.setVipLevel(String.valueOf(param.roleVip));
		roleInfo.setGameUserLevel(String.valueOf(param.roleLevel));
		roleInfo.setPartyName(param.familyName);
		roleInfo.setRoleCreateTime(param.createTime);
		roleInfo.setPartyId(param.familyId);
		roleInfo.setGameRoleGender(String.valueOf(param.roleGender));
		roleInfo.setGameRolePower(param.rolePower);
		roleInfo.setPartyRoleId("");
		roleInfo.setPartyRoleName("");
		roleInfo.setProfessionId(String.valueOf(param.roleJob));
		roleInfo.setProfession("");
		roleInfo.setFriendlist("无");
		return roleInfo;
	}

	/**
	 * Builds the role info on the calling thread, then hands it to the UI thread; differs from
	 * updateRole only in passing true to setGameRoleInfo.
	 */
	public void createRole(UserParam param) {
		final GameRoleInfo roleInfo = GetRoleData(param);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				User.getInstance().setGameRoleInfo(activity, roleInfo, true);
			}
		});
	}

	public void updateRole(UserParam param) {
		final GameRoleInfo roleInfo = GetRoleData(param);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				User.getInstance().setGameRoleInfo(activity, roleInfo, false);
			}
		});
	}

	public int getChannelType() {
		return Extend.getInstance().getChannelType();
	}

	/**
	 * Uses the activity argument, not the stored field, for both the UI post and the payment call.
	 */
	public void pay(final Activity activity, PayParam param) {
		// This role info carries only server, role name, role ID, level and VIP, with balance and
		// party name left empty.
		final GameRoleInfo roleInfo = new GameRoleInfo();
		roleInfo.setServerID(param.serverId);
		roleInfo.setServerName(param.serverName);
		roleInfo.setGameRoleName(param.roleName);
		roleInfo.setGameRoleID(param.roleId);
		roleInfo.setGameUserLevel(String.valueOf(param.roleLevel));
		roleInfo.setVipLevel(String.valueOf(param.roleVip));
		roleInfo.setGameBalance("");
		roleInfo.setPartyName("");

		final OrderInfo orderInfo = new OrderInfo();
		orderInfo.setCpOrderID(param.orderNo);
		orderInfo.setGoodsName(param.productName);
		orderInfo.setCount(param.count);
		orderInfo.setAmount(param.money);
		orderInfo.setGoodsID(param.productId);
		orderInfo.setGoodsDesc(param.productDesc);
		// Extras join username, serverId, a literal 8, agentId and the PLAT config value with '^';
		// for username u1, serverId 5, agentId a3 and PLAT p this gives u1^5^8^a3^p.
		orderInfo.setExtrasParams(param.username + "^" + param.serverId + "^8^" + param.agentId + "^" + PyzSDK.getInstance().getSDKParams().getString("PLAT"));

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Payment.getInstance().pay(activity, orderInfo, roleInfo);
			}
		});
	}
}

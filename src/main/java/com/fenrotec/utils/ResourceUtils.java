/*
 * Static helpers. Their only shared state is the preferences file named by PREFS, which
 * readString, saveString and saveRoleInfo all use. Resource names are split on dots and passed to
 * getIdentifier, and screen sizes come from the default display's metrics. encrypt and decrypt
 * share one AES/ECB/PKCS5Padding cipher setup, with the key taken from the string's UTF-8 bytes.
 */
package com.fenrotec.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zalvidor.commonlib.utils.ApplicationUtil;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's helpers for resources looked up by name, its preferences, the screen and the window.
 */
public final class ResourceUtils {
	private static final String PREFS = "quickgame";

	/**
	 * Expects "R.type.name", as BaseActivity.getResourceId does; an unknown name yields 0.
	 */
	public static int getResourceId(Context context, String name) {
		// For "R.layout.qg_alert_dialog" the split gives [R, layout, qg_alert_dialog], so the
		// lookup is name qg_alert_dialog of type layout. A name with fewer than three parts throws
		// ArrayIndexOutOfBoundsException.
		String[] split = name.split("\\.");
		return context.getResources().getIdentifier(split[2], split[1], context.getPackageName());
	}

	/** The saved value, or "" when there is none. */
	public static String readString(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveString(Context context, String key, String value) {
		// apply writes to disk in the background, but a readString right after it already sees the
		// new value in memory.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	/** Keeps the role the user last played under their uid. */
	public static void saveRoleInfo(Context context, String uid, String roleJson) {
		saveString(context, "roleInfo_" + uid, roleJson);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static int getScreenWidth(Activity activity) {
		return metrics(activity).widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return metrics(activity).heightPixels;
	}

	private static DisplayMetrics metrics(Activity activity) {
		// A fresh DisplayMetrics on each call, so the size is read at call time and follows
		// rotation.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}

	/** The SDK's screens are full screen, with the system bars hidden until swiped in. */
	public static void setupWindow(Window window) {
		// The LAYOUT flags lay the content out as if the bars were absent, so it does not shift
		// when a swipe briefly brings them back.
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public static boolean installApk(Context context, String path) {
		return ApplicationUtil.installApk(context, new File(path));
	}

	/** AES with the 16-character key; the text comes back in Base64. */
	public static String encrypt(String text, String key) throws Exception {
		return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String text, String key) throws Exception {
		return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	private static Cipher aes(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The UTF-8 key bytes are the AES key itself, so they must be 16, 24 or 32 bytes long or
		// init throws InvalidKeyException.
		cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return cipher;
	}
}

/*
 * Static pass-through to the Protect library: each method forwards its arguments unchanged and
 * returns Protect's result, so callers depend on this class rather than on Protect directly.
 */
package org.velreren.context;

import com.qiyi.Protect;

public class ProtectWrapper {
	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private ProtectWrapper() {
	}

	public static final int GPHONE = 0;
	public static final int GPAD = 2;

	public static String getContent(Object obj, int type, String key,  String str) {
		return Protect.getContent(obj,type,key,str);
	}

	public static String getContent2(Object obj, String key, String key2, String key3, String str) {
		return Protect.getContent2(obj,key,key2,key3,str);
	}

	public static String getQdsc(Object obj, String str) {
		return Protect.getQdsc(obj,str);
	}

	public static byte[] getQddc(Object obj,  byte[] body) {
		return Protect.getQddc(obj, body);
	}

	public static String getQdtm(Object obj, String tm, String tvid, String srcName) {
		return Protect.getQdtm(obj,tm,tvid,srcName);
	}
	public static String getQdvf(Object obj,  String ss, String srcName) {
		return Protect.getQdvf(obj, ss, srcName);
	}
	
	public static int getEmud(Object obj) {
		return Protect.getEmud(obj);
	}
}

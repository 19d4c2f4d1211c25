// Stand-in for com.qiyi.Protect, iQIYI's closed native security library (JNI), which is not in
// this build. Signatures are the MD5 of the signed text; content and bodies pass through
// undecoded (no keys here); the emulator check reports a real device (0).
package com.qiyi;

import org.velreren.basecore.algorithm.MD5Algorithm;

public class Protect {

    public static String getContent(Object ctx, int type, String key, String str) {
        return str;
    }

    public static String getContent2(Object ctx, String key, String key2, String key3, String str) {
        return str;
    }

    /** The qd_sc signature of a URL's path and query. */
    public static String getQdsc(Object ctx, String str) {
        return MD5Algorithm.md5(str);
    }

    public static byte[] getQddc(Object ctx, byte[] body) {
        return body;
    }

    public static String getQdtm(Object ctx, String tm, String tvid, String srcName) {
        return MD5Algorithm.md5(tm + tvid + srcName);
    }

    public static String getQdvf(Object ctx, String ss, String srcName) {
        return MD5Algorithm.md5(ss + srcName);
    }

    public static int getEmud(Object ctx) {
        return 0;
    }
}

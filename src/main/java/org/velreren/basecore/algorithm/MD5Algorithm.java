/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 hex characters, with
 * an upper-case variant built on the same result.
 */
package org.velreren.basecore.algorithm;

import java.security.MessageDigest;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * MD5 as lowercase hex, the same as org.velreren.context.utils.DeviceUtils.md5. If hashing fails
 * (a null input), the input is returned unchanged.
 */
public class MD5Algorithm {

    public static String md5(String string) {
        String mdString = string;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes("UTF-8"));
            StringBuilder hexString = new StringBuilder();
            for (byte b : digest.digest()) {
                // OR-ing with 0x100 forces three hex digits so substring(1) keeps exactly two with
                // any leading zero: byte 0x0A gives "10a", then "0a"; byte -1 gives "1ff", then
                // "ff".
                hexString.append(Integer.toHexString(0x100 | (0xFF & b)).substring(1));
            }
            mdString = hexString.toString();
        } catch (Exception e) {
            DebugLog.e("MD5Algorithm", e.getMessage());
        }
        return mdString;
    }

    public static String md5(String string, boolean upperCase) {
        String md5 = md5(string);
        // The null check is needed because md5 returns a null input as null.
        return upperCase && md5 != null ? md5.toUpperCase() : md5;
    }
}

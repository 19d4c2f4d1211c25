/*
 * Encrypts strings with AES/CBC/PKCS5Padding into lowercase hex and reverses it, returning null on
 * any failure. The key is the last 16 characters of a fixed number joined with the device model
 * and SDK level, so text decrypts only where those match. The IV is the decimal text of a long
 * request key. TransactHandler encrypts replies with the caller's request id, and SignChecker's
 * disk cache uses the default-IV overloads.
 */
package com.iqiyi.passportsdk.interflow.safe;

import android.os.Build;

import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * encryptor
 */
public class DataEncryptor {
    /**
     * Base for generated request keys and the default IV; its decimal text has 16 digits, the
     * 16-byte IV length AES/CBC needs.
     */
    private final static long ivParameter = 1234567887654321L;

    /**
     * generate random request key
     */
    public static long generateRequestKey() {
        // A random int shifts the base by at most about 2.1e9, giving 1234565740170673 to
        // 1234570035137968, still 16 digits, so the IV stays 16 bytes.
        return ivParameter + new Random().nextInt();
    }

    /**
     * encrypted
     * @param requestKey used as the cipher's IV
     */
    public static String encrypt(String src, long requestKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            byte[] raw = getSkey().getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            String ivText = String.valueOf(requestKey);
            // A requestKey whose decimal text isn't 16 characters, such as 42 giving 2 bytes,
            // makes init throw; the catch turns that into null.
            IvParameterSpec iv = new IvParameterSpec(ivText.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(src.getBytes());
            return bytesToHexString(encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * decrypted
     * @param requestKey used as the cipher's IV
     */
    public static String decrypt(String src, long requestKey) {
        try {
            byte[] raw = getSkey().getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            String ivText = String.valueOf(requestKey);
            IvParameterSpec iv = new IvParameterSpec(ivText.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // Empty or null src gives null bytes, and the exception doFinal then throws is caught,
            // so decrypt returns null.
            byte[] original = cipher.doFinal(hexStringToBytes(src));
            return new String(original);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static String getSkey() {
        // With model "X1" and SDK 28 this is "1234567887654321X128" (20 chars), and the last 16
        // are "567887654321X128".
        String skey = ivParameter + Build.MODEL + Build.VERSION.SDK_INT;
        return skey.substring(skey.length() - 16, skey.length());
    }

    private static String bytesToHexString(byte[] src) {
        if (src == null || src.length <= 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder("");

        for (int i = 0; i < src.length; i++) {
            // Masking gives 0..255 and short values get a leading zero: -1 gives "ff", 10 gives
            // "0a".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }


    private static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Upper-casing is needed because charToByte only searches upper-case digits; an odd
        // trailing character is dropped because length is halved with floor.
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The high nibble is shifted left 4 and ORed with the low one: "1F" gives 1<<4 | 15 =
            // 31.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]) & 0xff);
        }
        return d;
    }

    private static byte charToByte(char c) {
        // Returns the digit's index, or -1 for a character outside the hex set.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * encrypted with the default IV
     */
    public static String encrypt(String src) {
        return encrypt(src, ivParameter);
    }

    /**
     * decrypted with the default IV
     */
    public static String decrypt(String src) {
        return decrypt(src, ivParameter);
    }
}

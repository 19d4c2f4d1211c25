/*
 * Encrypts the login password with the server's RSA public key, and reads the device id that
 * requests send as QC005. The key is parsed again on every encrypt call, so a change to
 * serverPublicKey takes effect at the next call.
 */
package com.iqiyi.passportsdk.internal;

import android.util.Base64;

import com.iqiyi.passportsdk.Passport;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.velreren.context.QyContext;

/** The password as the login request sends it, and the device id (QC005) the requests carry. */
public class PsdkEncrypt {
    /**
     * Setting: the passport server's RSA public key (X.509, Base64). The real server's key is not
     * in the tree; this one belongs to the stand-in server.
     */
    public static String serverPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXAjA2PciQOYweoGx6DW5X3Ym8Rj2ziL7cNtSXA8EGbdvIoZLqCinR1t+0j1RTLzLo2XhAqq/S5vcVoHcDCpqWQ8Lt3VviGLihRVH8xj0Uxx7DCZGjUtkWbtTt9mk0w3L36wUJbxTGW9xg5Z4bOP0uvL1MaxeMW3UyYfaW/T9U7wIDAQAB";

    /** RSA (PKCS#1 padding) with the server's public key, as Base64; null when it cannot be done. */
    public static String encrypt(String pwd) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(serverPublicKey, Base64.NO_WRAP))));
            // The password's UTF-8 bytes are what gets encrypted. A null password throws here, and
            // the catch turns that into null, which callers must check.
            return Base64.encodeToString(cipher.doFinal(pwd.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getQC005() {
        // Needs Passport to hold an application context, because that context is passed straight
        // to QyContext.
        return QyContext.getQiyiId(Passport.getApplicationContext());
    }
}

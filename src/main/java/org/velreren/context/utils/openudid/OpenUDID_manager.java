/*
 * sync is synchronized and checks sOpenUDID first, so the id is resolved at most once per process.
 * The volatile field lets getOpenUDID and isInitialized read it from any thread without taking the
 * lock.
 */
package org.velreren.context.utils.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import org.velreren.context.QyContext;

import java.security.SecureRandom;

/**
 * OpenUDID: an id for this install, kept in this app's preferences. It is the ANDROID_ID when the
 * device has a usable one, else a random 64-bit hex number. Until sync runs with a context the
 * manager is not initialized and getOpenUDID gives null.
 */
public class OpenUDID_manager {

    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    /** The ANDROID_ID that many devices of one old Android release share. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private static volatile String sOpenUDID;

    public static boolean isInitialized() {
        return sOpenUDID != null;
    }

    public static synchronized void sync(Context context) {
        // A null context leaves the manager uninitialized, and a later call with a context still
        // resolves the id.
        if (context == null || sOpenUDID != null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(PREF_KEY, null);
        if (id == null) {
            id = QyContext.getAndroidId(context);
            // Long.toHexString drops leading zeros, so a random id can be shorter than 16 digits,
            // e.g. 0x00ab12... gives ab12...
            if (id == null || id.length() < 14 || SHARED_ANDROID_ID.equals(id)) {
                id = Long.toHexString(new SecureRandom().nextLong());
            }
            // apply writes asynchronously, and the field is set right after, so this process does
            // not wait for the write.
            sp.edit().putString(PREF_KEY, id).apply();
        }
        sOpenUDID = id;
    }

    public static String getOpenUDID() {
        return sOpenUDID;
    }
}

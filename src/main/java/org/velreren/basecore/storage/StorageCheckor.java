/*
 * Looks up a public external storage folder by type, for example Environment.DIRECTORY_DOWNLOADS.
 */
package org.velreren.basecore.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Shared external storage folders. Null when external storage is not mounted.
 */
public class StorageCheckor {

    public static File getStoragePublicDir(Context context, String type) {
        try {
            // An exception while checking or resolving is swallowed and also gives null.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return Environment.getExternalStoragePublicDirectory(type);
            }
        } catch (Exception e) {
        }
        return null;
    }
}

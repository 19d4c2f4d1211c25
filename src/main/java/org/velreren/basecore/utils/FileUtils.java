/*
 * Writes whole strings to files.
 */
package org.velreren.basecore.utils;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileUtils {

    /** Writes content as UTF-8 to filePath, replacing the file. False when writing fails. */
    public static boolean string2File(String content, String filePath) {
        // Try-with-resources closes the stream on both paths. The parent folder must exist, as
        // FileOutputStream does not create it; a missing folder returns false, as does null
        // content.
        try (OutputStream out = new FileOutputStream(filePath)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

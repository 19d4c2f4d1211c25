/*
 * Provides gallery saving, stream copying and clipboard access to callers on any thread. The
 * clipboard helpers move the work to the activity's UI thread: setPasteboardText posts it and
 * returns at once, while getClipboardText waits for the result. runOnUiThread runs the task right
 * away when the caller is already on the UI thread, so the wait then returns at once instead of
 * blocking.
 */
package com.zalvidor.commonlib.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.FutureTask;

public class CommonUtil {
    /**
     * Saves the image to the system gallery. From Android 10 the gallery takes the image without
     * the storage permission; before that it needs it.
     */
    public static void saveImageToSystemMedia(Activity activity, String filePath, boolean permissionGranted) {
        File file = new File(filePath);
        // Example: without the permission, API 28 skips the save, while API 29 goes ahead, because
        // an app may insert its own images into MediaStore there. A path that is not an existing
        // regular file is skipped too.
        if (!file.isFile() || (!permissionGranted && Build.VERSION.SDK_INT < 29)) {
            LogUtil.print("saveImageToSystemMedia skipped: " + filePath);
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // The check ignores case, so photo.PNG gives image/png, while anything else, such as
        // photo.webp, is labeled image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, filePath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // insert gives null when the provider refuses the row; nothing has been written then, so
        // there is nothing to undo.
        if (uri == null) {
            return;
        }
        try {
            copy(new FileInputStream(file), activity.getContentResolver().openOutputStream(uri));
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
            // Deleting the new row keeps an empty or partial entry out of the gallery when the
            // copy fails.
            activity.getContentResolver().delete(uri, null, null);
        }
    }

    /**
     * Writes the stream to out and closes both.
     */
    public static void copy(InputStream is, OutputStream os) throws IOException {
        // Try-with-resources closes both streams on success and on failure, out before in.
        try (InputStream in = is; OutputStream out = os) {
            byte[] buffer = new byte[16384];
            int length;
            while ((length = in.read(buffer, 0, 16384)) != -1) {
                // Each write uses only the length just read, so the last partial buffer of a file,
                // e.g. 7232 bytes of a 40000-byte file, is not padded with stale bytes.
                out.write(buffer, 0, length);
            }
        }
    }

    /**
     * Copies to the clipboard (on the UI thread; Unity calls from its own)
     */
    public static void setPasteboardText(Activity activity, String text) {
        activity.runOnUiThread(() -> clipboard(activity).setPrimaryClip(ClipData.newPlainText("text", text)));
    }

    /**
     * Reads the clipboard, "" when it holds no text
     */
    public static String getClipboardText(Activity activity) {
        FutureTask<String> read = new FutureTask<>(() -> {
            ClipData clip = clipboard(activity).getPrimaryClip();
            // An empty clipboard, a clip with no items, or a first item with no text, such as a
            // URI-only clip, all give "".
            if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                return "";
            }
            // Only the first item is read, even when the clip holds several.
            return clip.getItemAt(0).getText().toString();
        });
        activity.runOnUiThread(read);
        try {
            return read.get();
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
            return "";
        }
    }

    private static ClipboardManager clipboard(Activity activity) {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}

/*
 * Every message goes through message(), which formats only when arguments are given and prefixes
 * the calling thread's name. MarkerLog collects timestamped markers under its own lock and prints
 * them through d() when finish is called.
 */
package org.velreren.net;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The library's log: printf-style messages to android.util.Log under one tag, and a per-request
 * timeline of markers (MarkerLog) while DEBUG is on.
 */
public class HttpLog {
    public static final String TAG = "VelrerenNet";
    /** Off in release builds: when on, some bad input throws instead of being logged. */
    public static boolean DEBUG = false;

    public static void v(String format, Object... args) {
        Log.v(TAG, message(format, args));
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, message(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, message(format, args));
    }

    public static void e(Throwable tr, String format, Object... args) {
        Log.e(TAG, message(format, args), tr);
    }

    private static String message(String format, Object... args) {
        // With no arguments the format is used as it is, so a plain message containing % is not
        // parsed; e.g. v("50%") logs "[main] 50%".
        String msg = (args == null || args.length == 0) ? format : String.format(Locale.US, format, args);
        return "[" + Thread.currentThread().getName() + "] " + msg;
    }

    /** The markers one request passed, with the time since the first, logged when it finishes. */
    public static class MarkerLog {
        /**
         * Read once when MarkerLog is loaded, so setting DEBUG afterwards does not change it.
         */
        public static final boolean ENABLED = HttpLog.DEBUG;

        private final List<String> mMarkers = new ArrayList<>();
        private long mFirstTime = -1;
        private boolean mFinished = false;

        public synchronized void add(String name, long threadId) {
            long now = System.currentTimeMillis();
            // The first marker's time is the zero point; a marker 120 ms later prints as (+120 ).
            if (mFirstTime < 0) {
                mFirstTime = now;
            }
            // After finish, markers are dropped, so the printed timeline is not extended.
            if (!mFinished) {
                mMarkers.add(String.format(Locale.US, "(+%-4d) [%2d] %s", now - mFirstTime, threadId, name));
            }
        }

        public synchronized void finish(String header) {
            mFinished = true;
            d("%s", header);
            for (String marker : mMarkers) {
                d("%s", marker);
            }
        }
    }
}

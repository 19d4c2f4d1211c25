/*
 * Routes every log call through one gate, print, which checks the debug flag before any message is
 * built and writes through Log.println at the chosen priority.
 */
package org.velreren.android.corejar.debug;

import android.util.Log;

/**
 * Debug logging for the core jar: each call joins its arguments into one message and writes it
 * to android.util.Log, only while debug logging is on (off by default, as in a release build).
 */
public class DebugLog {

    /**
     * Volatile, so a change made on one thread is seen by logging calls on others.
     */
    private static volatile boolean sIsDebug = false;

    /** Builds a log message only when it is asked for. */
    public interface IGetLog {
        String getLog();
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void v(String tag, Object... msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        print(Log.INFO, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        print(Log.ERROR, tag, msg);
    }

    /**
     * Logs at the same DEBUG priority as d.
     */
    public static void log(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    private static void print(int priority, String tag, Object... msg) {
        if (!sIsDebug) {
            return;
        }
        // Parts are joined with no separator, e.g. d("Net", "code=", 3) logs "code=3"; a null part
        // prints as "null" and a null msg array logs an empty message.
        StringBuilder sb = new StringBuilder();
        if (msg != null) {
            for (Object part : msg) {
                sb.append(part);
            }
        }
        Log.println(priority, tag == null ? "DebugLog" : tag, sb.toString());
    }
}

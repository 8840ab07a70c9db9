// Stand-in for the QuavoVia call-interception SDK, which no registry serves: its log, on android.util.Log
// (debug lines only in debug mode).
package com.quavovia.reusable;

import android.util.Log;

public final class Logger {

    private static final String TAG = "QuavoVia";
    private static boolean debug = false;

    private Logger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void debugError(String message, Throwable error) {
        if (debug) {
            Log.e(TAG, message, error);
        }
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void logException(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public static void logDuration(String what, long millis) {
        debug(what + " took " + millis + " ms");
    }
}

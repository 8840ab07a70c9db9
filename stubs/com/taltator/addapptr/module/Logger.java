// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The SDK's log: messages at or above the level AATKit.setLogLevel gave go to android.util.Log.
package com.taltator.addapptr.module;

import android.util.Log;

import com.taltator.addapptr.AATKit;

public final class Logger {

    private static final String TAG = "AATKit";

    private Logger() {
    }

    public static boolean isLoggable(int level) {
        return level >= AATKit.getLogLevel();
    }

    public static void v(Object source, String message) {
        Log.v(TAG, tag(source) + message);
    }

    public static void d(Object source, String message) {
        Log.d(TAG, tag(source) + message);
    }

    public static void i(Object source, String message) {
        Log.i(TAG, tag(source) + message);
    }

    public static void w(Object source, String message) {
        Log.w(TAG, tag(source) + message);
    }

    public static void w(Object source, String message, Throwable t) {
        Log.w(TAG, tag(source) + message, t);
    }

    public static void e(Object source, String message) {
        Log.e(TAG, tag(source) + message);
    }

    public static void e(Object source, String message, Throwable t) {
        Log.e(TAG, tag(source) + message, t);
    }

    private static String tag(Object source) {
        Class<?> type = source instanceof Class ? (Class<?>) source : source.getClass();
        return "[" + type.getSimpleName() + "] ";
    }
}

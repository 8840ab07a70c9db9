// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): its log (to logcat).
package com.batch.android.core;

import android.util.Log;

public final class Logger2 {

    private static final String TAG = "Batch";

    private Logger2() {
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}

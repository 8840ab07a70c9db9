package com.lorveria.Networking;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the last of a burst of attempts once no other attempt has come for the given delay (the
 * proximity manager posts the device data once after a run of consent preference changes).
 */
public class Debouncer {
    private final long delayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    public Debouncer(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    /** Replaces the pending attempt, if any, and runs this one after the delay. */
    public synchronized void attempt(Runnable runnable) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = runnable;
        handler.postDelayed(runnable, delayMillis);
    }
}

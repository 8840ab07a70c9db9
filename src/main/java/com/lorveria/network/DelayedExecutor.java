package com.lorveria.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread after a delay; a task given before the previous one ran replaces
 * it (the CMP's upload goes out once, after the last change).
 */
public class DelayedExecutor {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long delayMs;
    private Runnable pending;

    /** @param delayMs the delay in milliseconds */
    public DelayedExecutor(long delayMs) {
        this.delayMs = delayMs;
    }

    /** @param seconds the delay of the next tasks, in seconds */
    public void setDelay(int seconds) {
        this.delayMs = seconds * 1000L;
    }

    public void execute(Runnable task) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        pending = task;
        handler.postDelayed(task, delayMs);
    }
}

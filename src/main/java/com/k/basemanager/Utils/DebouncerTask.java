package com.k.basemanager.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the last runnable it is given once no other one has come for the delay (ms): each call
 * cancels the pending one and schedules the new one.
 */
public class DebouncerTask {

    private final long mDelay;
    private final ScheduledExecutorService mScheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> mPending;

    public DebouncerTask(long delay) {
        mDelay = delay;
    }

    public synchronized void debounceRunnable(Runnable runnable) {
        if (mPending != null) {
            mPending.cancel(false);
        }
        mPending = mScheduler.schedule(runnable, mDelay, TimeUnit.MILLISECONDS);
    }
}

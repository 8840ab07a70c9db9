package com.lorveria;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs an asynchronous job and holds the calling (worker) thread until the job gives its result
 * (setResult), so that the SDK's uploads go one after another. The wait ends after
 * TIMEOUT_SECONDS at most.
 */
public class ThreadLockedTask<T> {
    static final long TIMEOUT_SECONDS = 60;

    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile T result;

    /** Runs the job on this thread, then waits for its result; @return the result (null on timeout). */
    public T execute(Runnable job) {
        job.run();
        try {
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

    public void setResult(T result) {
        this.result = result;
        latch.countDown();
    }
}

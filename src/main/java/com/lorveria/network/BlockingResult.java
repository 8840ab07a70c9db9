package com.lorveria.network;

import java.util.concurrent.atomic.AtomicReference;

/**
 * One-shot result holder. The state is never reset, so a second runAndGet returns the first value
 * at once.
 */
public class BlockingResult<T> {
    private AtomicReference<ResultHolder<T>> state = new AtomicReference<>(new ResultHolder<T>());

    BlockingResult() {
    }

    T runAndGet(Runnable runnable) {
        runnable.run();
        // Skips the lock when the runnable already delivered the result on this thread.
        if (!state.get().ready) awaitReady();
        return state.get().value;
    }

    private void awaitReady() {
        synchronized(this) {
            while (!state.get().isReady()) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    // An interrupt while waiting reaches the caller of runAndGet as a
                    // RuntimeException.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public void setResult(T value) {
        synchronized (this) {
            ResultHolder<T> resultHolder = state.get();
            // The value is set before ready is marked, so a waiter that sees ready also finds the
            // value. notify wakes only one waiting thread.
            resultHolder.setValue(value);
            resultHolder.markReady();
            this.notify();
        }
    }

    public static class ResultHolder<T> {
        private volatile boolean ready;
        private T value;

        public boolean isReady() {
            return ready;
        }

        void markReady() {
            this.ready = true;
        }

        void setValue(T value) {
            this.value = value;
        }
    }
}

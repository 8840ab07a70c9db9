/*
 * Base for schedulers that run a Runnable through a Worker created for each call. schedule2 wraps
 * the hooked task in a ScheduledRunnable, hands it to the new worker and returns it as the handle;
 * once the task finishes, the ScheduledRunnable disposes itself and with it that worker. Time
 * comes from currentTime, which uses the wall clock unless a system property selects
 * System.nanoTime.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public abstract class Scheduler2 {
    /**
     * Read once when the class loads, so setting the property later has no effect.
     */
    static boolean useNanoTime = Boolean.getBoolean("rx2.scheduler.use-nanotime");

    static {
        // The computed drift tolerance is not kept.
        TimeUnit.MINUTES.toNanos(Long.getLong("rx2.scheduler.drift-tolerance", 15));
    }

    static long currentTime(TimeUnit unit) {
        if (!useNanoTime) {
            // convert truncates, so 1999 ms asked for in SECONDS gives 1.
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
        return unit.convert(System.nanoTime(), TimeUnit.NANOSECONDS);
    }

    public Disposable scheduleDirect(Runnable run) {
        return schedule2(run, 0, TimeUnit.NANOSECONDS);
    }

    public Disposable schedule2(Runnable run, long delay, TimeUnit unit) {
        // A fresh worker per call means disposing one returned handle affects only this task's
        // worker.
        Worker w = createWorker();
        ScheduledRunnable post = new ScheduledRunnable(HookPlugins.hook(run), w);
        w.schedule3(post, delay, unit);
        return post;
    }

    public abstract Worker createWorker();

    public abstract static class Worker implements Disposable {
        public long now(TimeUnit unit) {
            return Scheduler2.currentTime(unit);
        }

        public Disposable scheduleDirect(Runnable run) {
            return schedule3(run, 0, TimeUnit.NANOSECONDS);
        }

        public abstract Disposable schedule3(Runnable runnable, long delay, TimeUnit timeUnit);
    }

    static final class ScheduledRunnable implements Disposable, Runnable {
        Thread runner;
        final Runnable task;
        final Worker worker;

        ScheduledRunnable(Runnable run, Worker w) {
            task = run;
            worker = w;
        }

        @Override
        public boolean isDisposed() {
            return worker.isDisposed();
        }

        @Override
        public void dispose() {
            // When disposed from its own running thread, a cancelable worker is only cancelled.
            if (runner == Thread.currentThread()) {
                Worker worker = this.worker;
                if (worker instanceof CancelableWorker) {
                    ((CancelableWorker) worker).cancel();
                    return;
                }
            }
            worker.dispose();
        }

        @Override
        public void run() {
            // Recording the running thread lets dispose tell a dispose from inside the task apart
            // from one made on another thread.
            runner = Thread.currentThread();
            try {
                task.run();
            } finally {
                // Runs in finally, so the worker is disposed even when the task throws.
                dispose();
                runner = null;
            }
        }
    }
}

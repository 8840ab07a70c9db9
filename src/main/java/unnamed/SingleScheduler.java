/*
 * Scheduler that runs tasks on a scheduled executor created once and kept in an AtomicReference.
 * Direct scheduling wraps the task in a ScheduledTask. Workers share the same executor but track
 * their own tasks in a CompositeDisposable, so disposing a worker disposes only that worker's
 * tasks. HookPlugins wraps every runnable and receives rejected-submission errors.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleScheduler extends Scheduler2 {
    static final class ExecutorWorker extends Worker {
        final ScheduledExecutorService executor;
        /**
         * Volatile so a dispose on one thread is seen by schedule calls on other threads.
         */
        volatile boolean disposed;
        final CompositeDisposable tasks;

        ExecutorWorker(ScheduledExecutorService executor) {
            this.executor = executor;
            this.tasks = new CompositeDisposable();
        }

        @Override
        public void dispose() {
            if (!this.disposed) {
                this.disposed = true;
                this.tasks.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }

        @Override
        public Disposable schedule(Runnable runnable, long delay, TimeUnit unit) {
            if (this.disposed) {
                return EmptyDisposable.INSTANCE;
            }
            Runnable decoratedRun = HookPlugins.wrapRunnable(runnable);
            // The task joins the composite before it is submitted, so a worker disposal from then
            // on also disposes it.
            WorkerTask run = new WorkerTask(decoratedRun, this.tasks);
            this.tasks.add(run);
            try {
                Future<?> f;
                // A zero or negative delay submits the task at once instead of scheduling it.
                if (delay <= 0) {
                    f = this.executor.submit((Callable) run);
                } else {
                    f = this.executor.schedule((Callable) run, delay, unit);
                }
                run.setFuture(f);
                return run;
            } catch (RejectedExecutionException ex) {
                // A rejection disposes the whole worker, so every later schedule call on it
                // returns EmptyDisposable.
                dispose();
                HookPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
        }
    }

    /**
     * Thread priority comes from the rx2.single-priority system property (default 5), clamped to 1
     * through 10; a value of 20 becomes 10, and 0 becomes 1.
     */
    static final NamedThreadFactory singleFactory = new NamedThreadFactory("RxSingleScheduler", Math.max(1, Math.min(10, Integer.getInteger("rx2.single-priority", Integer.valueOf(5)).intValue())), true);
    // Already shut down on class load
    static final ScheduledExecutorService idleExecutor = Executors.newScheduledThreadPool(0);

    final AtomicReference<ScheduledExecutorService> executor = new AtomicReference();

    static {
        idleExecutor.shutdown();
    }

    public SingleScheduler() {
        this(singleFactory);
    }

    public SingleScheduler(ThreadFactory threadFactory) {
        // lazySet is enough here because the reference is written once in the constructor and only
        // read afterwards.
        this.executor.lazySet(createExecutor(threadFactory));
    }

    static ScheduledExecutorService createExecutor(ThreadFactory threadFactory) {
        return ExecutorFactory.newScheduledExecutor(threadFactory);
    }

    @Override
    public Worker createWorker() {
        // Every worker gets the same executor instance, so their tasks run on that executor's
        // threads.
        return new ExecutorWorker(this.executor.get());
    }

    @Override
    public Disposable schedule(Runnable task, long delay, TimeUnit unit) {
        ScheduledTask s = new ScheduledTask(HookPlugins.wrapRunnable(task));
        try {
            Future<?> f;
            if (delay <= 0) {
                f = this.executor.get().submit((Callable) s);
            } else {
                f = this.executor.get().schedule((Callable) s, delay, unit);
            }
            s.setFuture(f);
            return s;
        } catch (RejectedExecutionException ex) {
            HookPlugins.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
    }
}

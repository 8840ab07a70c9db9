package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Work done off the main thread, in the manner of AsyncTask: doInBackground runs on a pool
 * thread, then onPostExecute on the main thread unless the task was cancelled.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "BackgroundTask");
        thread.setDaemon(true);
        return thread;
    });

    private volatile boolean cancelled;
    private Future<?> future;

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final synchronized BackgroundTask<Params, Progress, Result> execute(final Params... params) {
        if (future != null) {
            throw new IllegalStateException("Cannot execute task: the task has already been executed");
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        future = EXECUTOR.submit(() -> {
            Result result = null;
            Throwable failure = null;
            try {
                if (!cancelled) {
                    result = doInBackground(params);
                }
            } catch (RuntimeException | Error e) {
                failure = e;
            } finally {
                final Result posted = result;
                final Throwable thrown = failure;
                mainHandler.post(() -> {
                    if (cancelled) {
                        onCancelled();
                    } else if (thrown != null) {
                        throw new RuntimeException("An error occurred while executing doInBackground()", thrown);
                    } else {
                        onPostExecute(posted);
                    }
                });
            }
        });
        return this;
    }

    /**
     * Same as execute: every task gets its own pool thread on all Android versions.
     */
    @SafeVarargs
    public final BackgroundTask<Params, Progress, Result> executeCompat(final Params... params) {
        return execute(params);
    }

    public final synchronized boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return cancelled;
    }
}

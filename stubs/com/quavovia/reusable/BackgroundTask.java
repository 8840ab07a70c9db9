// Stand-in for the QuavoVia call-interception SDK, which no registry serves: runs its work off the
// calling thread.
package com.quavovia.reusable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundTask {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private BackgroundTask() {
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }
}

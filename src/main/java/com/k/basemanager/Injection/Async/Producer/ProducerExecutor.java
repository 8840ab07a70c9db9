/*
 * Supplies the executor for the producer graph, creating a new cached thread pool on each call.
 */
package com.k.basemanager.Injection.Async.Producer;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ProducerExecutor {

    static Executor executor() {
        return Executors.newCachedThreadPool();
    }
}

/*
 * Factory for the producer executor, shared through one static instance. Each get or executor call
 * asks ProducerExecutor for a fresh pool and rejects a null result.
 */
package com.k.basemanager.Injection.Async.Producer;

import java.util.concurrent.Executor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A {@link Factory} for {@link Executor} instances from {@link ProducerExecutor}.
 */
public final class ProducerExecutor_ExecutorFactory implements Factory {
    /**
     * The factory holds no state, so create always returns this single instance.
     */
    private static final ProducerExecutor_ExecutorFactory INSTANCE = new ProducerExecutor_ExecutorFactory();

    public static ProducerExecutor_ExecutorFactory create() {
        return INSTANCE;
    }

    @Override
    public final Executor get() {
        return executor();
    }

    /**
     * Preconditions.checkNotNull throws a NullPointerException with the given message if
     * ProducerExecutor.executor returns null.
     */
    public static Executor executor() {
        return Preconditions.checkNotNull(
                ProducerExecutor.executor(), "Cannot return null from a non-@Nullable @Provides method");
    }
}

/*
 * Dagger producer that exposes the module's stored Config. It has no dependencies, so it waits on
 * nothing and returns the config in an already-completed future.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Config;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import dagger.producers.monitoring.ProducerToken;
import javax.inject.Provider;

public final class ProducerConfig_GetConfigFactory
        extends dagger.producers.internal.AbstractProducesMethodProducer {
    private final ProducerConfig module;

    private ProducerConfig_GetConfigFactory(
            ProducerConfig module,
            Provider monitorProvider,
            Provider executorProvider) {
        super(executorProvider, ProducerToken.create(ProducerConfig_GetConfigFactory.class), monitorProvider);
        this.module = module;
    }

    @Override
    protected final ListenableFuture collectDependencies() {
        // With no inputs, a completed future of null stands in for the argument list, and
        // callProducesMethod receives it as Void.
        return Futures.immediateFuture(null);
    }

    @Override
    public final ListenableFuture callProducesMethod(Object args) {
        return callProducesMethod((Void) args);
    }

    /**
     * Returns whatever Config the module holds, without copying it.
     */
    public final ListenableFuture callProducesMethod(Void args) {
        Config value = module
                .getConfig();
        return Futures.immediateFuture(value);
    }

    public static ProducerConfig_GetConfigFactory create(
            ProducerConfig module,
            Provider monitorProvider,
            Provider executorProvider) {
        return new ProducerConfig_GetConfigFactory(module, monitorProvider, executorProvider);
    }
}

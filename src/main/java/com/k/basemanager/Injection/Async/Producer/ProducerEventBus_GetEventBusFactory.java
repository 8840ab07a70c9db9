/*
 * Dagger producer that exposes the module's EventBus. It has no dependencies, so the bus is
 * returned at once in a completed future, and every consumer receives the same bus instance the
 * module was built with.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.google.common.eventbus.EventBus;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import dagger.producers.monitoring.ProducerToken;
import javax.inject.Provider;

public final class ProducerEventBus_GetEventBusFactory
        extends dagger.producers.internal.AbstractProducesMethodProducer {
    private final ProducerEventBus module;

    private ProducerEventBus_GetEventBusFactory(
            ProducerEventBus module,
            Provider monitorProvider,
            Provider executorProvider) {
        super(executorProvider, ProducerToken.create(ProducerEventBus_GetEventBusFactory.class), monitorProvider);
        this.module = module;
    }

    @Override
    protected final ListenableFuture collectDependencies() {
        // No inputs are needed, so this completes immediately with null, which reaches
        // callProducesMethod as a Void argument.
        return Futures.immediateFuture(null);
    }

    @Override
    public final ListenableFuture callProducesMethod(Object args) {
        return callProducesMethod((Void) args);
    }

    /**
     * The same bus object is handed out on every call, so AnalyticsManager and PostListener
     * publish and subscribe on one shared bus.
     */
    public final ListenableFuture callProducesMethod(Void args) {
        EventBus value = module
                .getEventBus();
        return Futures.immediateFuture(value);
    }

    public static ProducerEventBus_GetEventBusFactory create(
            ProducerEventBus module,
            Provider monitorProvider,
            Provider executorProvider) {
        return new ProducerEventBus_GetEventBusFactory(module, monitorProvider, executorProvider);
    }
}

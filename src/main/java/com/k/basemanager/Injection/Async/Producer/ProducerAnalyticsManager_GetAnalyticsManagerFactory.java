/*
 * Dagger producer for AnalyticsManager. It gathers five dependencies in a fixed order: the HTTP
 * client, event bus, logger, tracking parameters and config. When all are ready it builds the
 * manager through ProducerAnalyticsManager and returns it in an already-completed future. The
 * order in collectDependencies must match the indices cast in callProducesMethod; reordering one
 * without the other would cause ClassCastExceptions.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Analytics.AnalyticsManager;
import com.k.basemanager.Config;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.AnalyticsHTTPClient;
import com.k.basemanager.Privacy.TrackingParameters;

import java.util.List;

import com.google.common.eventbus.EventBus;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import dagger.producers.Producer;
import dagger.producers.internal.Producers;
import dagger.producers.monitoring.ProducerToken;
import javax.inject.Provider;

public final class ProducerAnalyticsManager_GetAnalyticsManagerFactory
        extends dagger.producers.internal.AbstractProducesMethodProducer {
    private final ProducerAnalyticsManager module;
    private final Producer httpClientProducer;
    private final Producer busProducer;
    private final Producer loggerProducer;
    private final Producer trackingParametersProducer;
    private final Producer configProducer;

    private ProducerAnalyticsManager_GetAnalyticsManagerFactory(
            ProducerAnalyticsManager module,
            Provider monitorProvider,
            Provider executorProvider,
            Producer httpClientProducer,
            Producer busProducer,
            Producer loggerProducer,
            Producer trackingParametersProducer,
            Producer configProducer) {
        // The executor provider, a token naming this class, and the monitor provider are handed to
        // the Dagger base class.
        super(executorProvider, ProducerToken.create(ProducerAnalyticsManager_GetAnalyticsManagerFactory.class), monitorProvider);
        this.module = module;
        // Each upstream producer is wrapped so that cancelling this producer's future does not
        // cancel the shared dependencies.
        this.httpClientProducer = Producers.nonCancellationPropagatingViewOf(httpClientProducer);
        this.busProducer = Producers.nonCancellationPropagatingViewOf(busProducer);
        this.loggerProducer = Producers.nonCancellationPropagatingViewOf(loggerProducer);
        this.trackingParametersProducer = Producers.nonCancellationPropagatingViewOf(trackingParametersProducer);
        this.configProducer = Producers.nonCancellationPropagatingViewOf(configProducer);
    }

    @Override
    protected final ListenableFuture collectDependencies() {
        // Futures.allAsList completes only when all five futures succeed, and fails if any one
        // fails. Its list positions are 0 for the client, 1 for the bus, 2 for the logger, 3 for
        // the tracking parameters and 4 for the config.
        return Futures.allAsList(
                httpClientProducer.get(),
                busProducer.get(),
                loggerProducer.get(),
                trackingParametersProducer.get(),
                configProducer.get());
    }

    @Override
    public final ListenableFuture callProducesMethod(Object args) {
        return callProducesMethod((List<Object>) args);
    }

    /**
     * Casts each list entry by the position fixed in collectDependencies and passes them to the
     * module in the same order.
     */
    public final ListenableFuture callProducesMethod(List args) {
        AnalyticsManager value = module
                .getAnalyticsManager((AnalyticsHTTPClient) args.get(0),
                        (EventBus) args.get(1),
                        (Logger) args.get(2),
                        (TrackingParameters) args.get(3),
                        (Config) args.get(4));
        // The manager is built synchronously, so the future is already complete when returned.
        return Futures.immediateFuture(value);
    }

    /**
     * Static entry point that passes all eight arguments straight to the private constructor.
     */
    public static ProducerAnalyticsManager_GetAnalyticsManagerFactory create(
            ProducerAnalyticsManager module,
            Provider monitorProvider,
            Provider executorProvider,
            Producer httpClientProducer,
            Producer busProducer,
            Producer loggerProducer,
            Producer trackingParametersProducer,
            Producer configProducer) {
        return new ProducerAnalyticsManager_GetAnalyticsManagerFactory(module, monitorProvider, executorProvider, httpClientProducer, busProducer, loggerProducer, trackingParametersProducer, configProducer);
    }
}

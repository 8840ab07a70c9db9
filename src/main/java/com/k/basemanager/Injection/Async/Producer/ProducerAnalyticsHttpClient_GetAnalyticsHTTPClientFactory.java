/*
 * Dagger producer for the analytics HTTP client. It waits for the Logger and Config producers,
 * then calls ProducerAnalyticsHttpClient.getAnalyticsHTTPClient with their results in that order
 * and wraps the new client in an already-completed future. create is the public entry point; the
 * constructor is private.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Config;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.AnalyticsHTTPClient;

import java.util.List;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.Futures;
import dagger.producers.Producer;
import dagger.producers.internal.Producers;
import dagger.producers.monitoring.ProducerToken;
import javax.inject.Provider;

public final class ProducerAnalyticsHttpClient_GetAnalyticsHTTPClientFactory
        extends dagger.producers.internal.AbstractProducesMethodProducer {
    private final ProducerAnalyticsHttpClient module;
    private final Producer loggerProducer;
    private final Producer configProducer;

    private ProducerAnalyticsHttpClient_GetAnalyticsHTTPClientFactory(
            ProducerAnalyticsHttpClient module,
            Provider monitorProvider,
            Provider executorProvider,
            Producer loggerProducer,
            Producer configProducer) {
        // The executor provider, a token naming this class, and the monitor provider are handed to
        // the Dagger base class.
        super(executorProvider, ProducerToken.create(ProducerAnalyticsHttpClient_GetAnalyticsHTTPClientFactory.class), monitorProvider);
        this.module = module;
        // Wrapping the dependency in a non-cancellation-propagating view means that cancelling
        // this producer does not cancel the shared upstream Logger or Config producer.
        this.loggerProducer = Producers.nonCancellationPropagatingViewOf(loggerProducer);
        this.configProducer = Producers.nonCancellationPropagatingViewOf(configProducer);
    }

    @Override
    protected final ListenableFuture collectDependencies() {
        // Futures.allAsList fails if either dependency fails. On success the list holds the Logger
        // at index 0 and the Config at index 1, the order the casts in callProducesMethod rely on.
        return Futures.allAsList(
                loggerProducer.get(),
                configProducer.get());
    }

    @Override
    public final ListenableFuture callProducesMethod(Object args) {
        // Bridges the untyped base-class call to the typed List overload.
        return callProducesMethod((List<Object>) args);
    }

    /**
     * The indices must match the order of collectDependencies: index 0 is the Logger and index 1
     * is the Config.
     */
    public final ListenableFuture callProducesMethod(List args) {
        AnalyticsHTTPClient value = module
                .getAnalyticsHTTPClient((Logger) args.get(0),
                        (Config) args.get(1));
        // The client is built synchronously, so the returned future is already complete.
        return Futures.immediateFuture(value);
    }

    /**
     * Static entry point that forwards every argument to the private constructor.
     */
    public static ProducerAnalyticsHttpClient_GetAnalyticsHTTPClientFactory create(
            ProducerAnalyticsHttpClient module,
            Provider monitorProvider,
            Provider executorProvider,
            Producer loggerProducer,
            Producer configProducer) {
        return new ProducerAnalyticsHttpClient_GetAnalyticsHTTPClientFactory(module, monitorProvider, executorProvider, loggerProducer, configProducer);
    }
}

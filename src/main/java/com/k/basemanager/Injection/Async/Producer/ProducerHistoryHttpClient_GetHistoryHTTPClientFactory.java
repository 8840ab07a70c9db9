/*
 * Dagger producer for HistoryHttpClient. It waits for the Logger, Config and TrackingParameters
 * producers, then builds the client through ProducerHistoryHttpClient and returns it in an
 * already-completed future. The order in collectDependencies sets the list positions that
 * callProducesMethod casts, so the two must change together.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Config;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.HistoryHttpClient;
import com.k.basemanager.Privacy.TrackingParameters;

import java.util.List;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import dagger.producers.Producer;
import dagger.producers.internal.Producers;
import dagger.producers.monitoring.ProducerToken;
import javax.inject.Provider;

public final class ProducerHistoryHttpClient_GetHistoryHTTPClientFactory
        extends dagger.producers.internal.AbstractProducesMethodProducer {
    private final ProducerHistoryHttpClient module;
    private final Producer loggerProducer;
    private final Producer configProducer;
    private final Producer trackingParametersProducer;

    private ProducerHistoryHttpClient_GetHistoryHTTPClientFactory(
            ProducerHistoryHttpClient module,
            Provider monitorProvider,
            Provider executorProvider,
            Producer loggerProducer,
            Producer configProducer,
            Producer trackingParametersProducer) {
        // The executor provider, a token naming this class, and the monitor provider are handed to
        // the Dagger base class.
        super(executorProvider, ProducerToken.create(ProducerHistoryHttpClient_GetHistoryHTTPClientFactory.class), monitorProvider);
        this.module = module;
        this.loggerProducer = Producers.nonCancellationPropagatingViewOf(loggerProducer);
        this.configProducer = Producers.nonCancellationPropagatingViewOf(configProducer);
        this.trackingParametersProducer = Producers.nonCancellationPropagatingViewOf(trackingParametersProducer);
    }

    @Override
    protected final ListenableFuture collectDependencies() {
        // Futures.allAsList fails if any dependency fails. On success it holds the Logger at 0,
        // the Config at 1 and the TrackingParameters at 2.
        return Futures.allAsList(
                loggerProducer.get(),
                configProducer.get(),
                trackingParametersProducer.get());
    }

    @Override
    public final ListenableFuture callProducesMethod(Object args) {
        return callProducesMethod((List<Object>) args);
    }

    /**
     * Casts each entry by the position fixed in collectDependencies. The client ID is read from
     * the tracking parameters inside the module method at this point, not earlier.
     */
    public final ListenableFuture callProducesMethod(List args) {
        HistoryHttpClient value = module
                .getHistoryHTTPClient((Logger) args.get(0),
                        (Config) args.get(1),
                        (TrackingParameters) args.get(2));
        return Futures.immediateFuture(value);
    }

    /**
     * Static entry point that forwards all arguments to the private constructor.
     */
    public static ProducerHistoryHttpClient_GetHistoryHTTPClientFactory create(
            ProducerHistoryHttpClient module,
            Provider monitorProvider,
            Provider executorProvider,
            Producer loggerProducer,
            Producer configProducer,
            Producer trackingParametersProducer) {
        return new ProducerHistoryHttpClient_GetHistoryHTTPClientFactory(module, monitorProvider, executorProvider, loggerProducer, configProducer, trackingParametersProducer);
    }
}

package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Config;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.HistoryHttpClient;
import com.k.basemanager.Privacy.TrackingParameters;

import java.util.List;

import unnamed.Futures;
import unnamed.ListenableFuture;
import unnamed.Producer;
import unnamed.ProducerHelper;
import unnamed.ProducerToken;
import unnamed.Provider2;

/**
 * Dagger producer for HistoryHttpClient. It waits for the logger, config and tracking parameter
 * futures.
 */
public final class ProducerHistoryHttpClient_GetHistoryHTTPClientFactory
        extends dagger.producers.internal.AbstractProducesMethodProducer {
    private final ProducerHistoryHttpClient module;
    private final Producer loggerProducer;
    private final Producer configProducer;
    private final Producer trackingParametersProducer;

    private ProducerHistoryHttpClient_GetHistoryHTTPClientFactory(
            ProducerHistoryHttpClient module,
            Provider2 monitorProvider,
            Provider2 executorProvider,
            Producer loggerProducer,
            Producer configProducer,
            Producer trackingParametersProducer) {
        super(executorProvider, ProducerToken.create(ProducerHistoryHttpClient_GetHistoryHTTPClientFactory.class), monitorProvider);
        this.module = module;
        this.loggerProducer = ProducerHelper.asProducer(loggerProducer);
        this.configProducer = ProducerHelper.asProducer(configProducer);
        this.trackingParametersProducer = ProducerHelper.asProducer(trackingParametersProducer);
    }

    @Override
    protected final ListenableFuture collectDependencies() {
        // The list order sets the argument positions: 0 logger, 1 config, 2 tracking parameters.
        // The casts below rely on this order.
        return Futures.allAsList(
                loggerProducer.get(),
                configProducer.get(),
                trackingParametersProducer.get());
    }

    @Override
    public final ListenableFuture callProducesMethod(Object args) {
        return callProducesMethod((List<Object>) args);
    }

    public final ListenableFuture callProducesMethod(List args) {
        HistoryHttpClient value = module
                .getHistoryHTTPClient((Logger) args.get(0),
                        (Config) args.get(1),
                        (TrackingParameters) args.get(2));
        // Construction is synchronous, so the client is returned in an already-completed future.
        return Futures.immediateFuture(value);
    }

    public static ProducerHistoryHttpClient_GetHistoryHTTPClientFactory create(
            ProducerHistoryHttpClient module,
            Provider2 monitorProvider,
            Provider2 executorProvider,
            Producer loggerProducer,
            Producer configProducer,
            Producer trackingParametersProducer) {
        return new ProducerHistoryHttpClient_GetHistoryHTTPClientFactory(module, monitorProvider, executorProvider, loggerProducer, configProducer, trackingParametersProducer);
    }
}

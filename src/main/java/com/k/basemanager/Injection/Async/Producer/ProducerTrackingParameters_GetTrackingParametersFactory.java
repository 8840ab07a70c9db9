package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Logger;
import com.k.basemanager.Privacy.PrivacyManagerV2;

import dagger.producers.internal.AbstractProducesMethodProducer;

import java.util.List;

import unnamed.Futures;
import unnamed.ListenableFuture;
import unnamed.ProducerKeys;
import unnamed.Producer2;
import unnamed.Producers;
import unnamed.Provider2;

/**
 * Produces tracking parameters once both the logger producer and the privacy manager producer have
 * delivered. Their results arrive as one list.
 */
@SuppressWarnings("cast")
public final class ProducerTrackingParameters_GetTrackingParametersFactory
    extends AbstractProducesMethodProducer<List<Object>, Object> {
  private final ProducerTrackingParameters module;

  private final Producer2<Logger> producerOfLoggerProducer;
  private final Producer2<PrivacyManagerV2> producerOfPrivacyManagerV2Producer;

  private ProducerTrackingParameters_GetTrackingParametersFactory(
      ProducerTrackingParameters module,
      Provider2 monitorPoolProvider,
      Provider2 executorProvider,
      Producer2<Logger> producerOfLoggerProducer,
      Producer2<PrivacyManagerV2> producerOfPrivacyManagerV2Producer) {
    super(executorProvider, ProducerKeys.keyOf(ProducerTrackingParameters_GetTrackingParametersFactory.class), monitorPoolProvider);
    this.module = module;
    this.producerOfLoggerProducer = Producers.requireProducer(producerOfLoggerProducer);
    this.producerOfPrivacyManagerV2Producer = Producers.requireProducer(producerOfPrivacyManagerV2Producer);
  }

  public static ProducerTrackingParameters_GetTrackingParametersFactory create(
      ProducerTrackingParameters module,
      Provider2 monitorPoolProvider,
      Provider2 executorProvider,
      Producer2<Logger> producerOfLoggerProducer,
      Producer2<PrivacyManagerV2> producerOfPrivacyManagerV2Producer) {
    return new ProducerTrackingParameters_GetTrackingParametersFactory(module, monitorPoolProvider, executorProvider,
        producerOfLoggerProducer, producerOfPrivacyManagerV2Producer);
  }

  @Override
  public final ListenableFuture callProducesMethod(List<Object> dependencies) {
    // These indices follow the order in collectDependencies: 0 is the logger and 1 is the privacy
    // manager. Reordering either side breaks the casts.
    return module.getTrackingParameters(
        (Logger) dependencies.get(0),
        (PrivacyManagerV2) dependencies.get(1));
  }

  @Override
  protected final ListenableFuture<List<Object>> collectDependencies() {
    // The argument order here fixes the list indices read in callProducesMethod.
    return Futures.allAsList(producerOfLoggerProducer.get(), producerOfPrivacyManagerV2Producer.get());
  }
}

/*
 * Adapts ProducerTrackingParameters' getTrackingParameters into a producer node that waits on two
 * upstream producers. collectDependencies asks the Logger and PrivacyManagerV2 producers for their
 * futures and joins them with allAsList, whose list keeps the argument order. Once both complete,
 * callProducesMethod unpacks the list and returns the module's own future unchanged. If either
 * upstream future fails, the combined list fails and the module is never called.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Logger;
import com.k.basemanager.Privacy.PrivacyManagerV2;

import dagger.producers.internal.AbstractProducesMethodProducer;

import java.util.List;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import dagger.producers.monitoring.ProducerToken;
import dagger.producers.Producer;
import dagger.producers.internal.Producers;
import javax.inject.Provider;

@SuppressWarnings("cast")
public final class ProducerTrackingParameters_GetTrackingParametersFactory
    extends AbstractProducesMethodProducer<List<Object>, Object> {
  private final ProducerTrackingParameters module;

  private final Producer<Logger> producerOfLoggerProducer;
  private final Producer<PrivacyManagerV2> producerOfPrivacyManagerV2Producer;

  private ProducerTrackingParameters_GetTrackingParametersFactory(
      ProducerTrackingParameters module,
      Provider monitorPoolProvider,
      Provider executorProvider,
      Producer<Logger> producerOfLoggerProducer,
      Producer<PrivacyManagerV2> producerOfPrivacyManagerV2Producer) {
    super(executorProvider, ProducerToken.create(ProducerTrackingParameters_GetTrackingParametersFactory.class), monitorPoolProvider);
    this.module = module;
    // Wrapped so that cancelling this node's work does not cancel the upstream producers, which
    // other nodes may still be waiting on.
    this.producerOfLoggerProducer = Producers.nonCancellationPropagatingViewOf(producerOfLoggerProducer);
    this.producerOfPrivacyManagerV2Producer = Producers.nonCancellationPropagatingViewOf(producerOfPrivacyManagerV2Producer);
  }

  public static ProducerTrackingParameters_GetTrackingParametersFactory create(
      ProducerTrackingParameters module,
      Provider monitorPoolProvider,
      Provider executorProvider,
      Producer<Logger> producerOfLoggerProducer,
      Producer<PrivacyManagerV2> producerOfPrivacyManagerV2Producer) {
    return new ProducerTrackingParameters_GetTrackingParametersFactory(module, monitorPoolProvider, executorProvider,
        producerOfLoggerProducer, producerOfPrivacyManagerV2Producer);
  }

  @Override
  public final ListenableFuture callProducesMethod(List<Object> dependencies) {
    // Index 0 must be the Logger and index 1 the manager, matching the argument order in
    // collectDependencies. Reordering one side without the other throws ClassCastException.
    return module.getTrackingParameters(
        (Logger) dependencies.get(0),
        (PrivacyManagerV2) dependencies.get(1));
  }

  @Override
  protected final ListenableFuture<List<Object>> collectDependencies() {
    return Futures.allAsList(producerOfLoggerProducer.get(), producerOfPrivacyManagerV2Producer.get());
  }
}

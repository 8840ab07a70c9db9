/*
 * Exposes ProducerPrivacy's getPrivacyManager as a producer node with no dependencies.
 * collectDependencies yields an already-completed null future. callProducesMethod then reads the
 * stored manager on the calling thread and wraps it in a completed future. create is the only way
 * to build it, and the base class receives the executor and monitor providers and a token naming
 * this class.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Privacy.PrivacyManagerV2;

import dagger.producers.internal.AbstractProducesMethodProducer;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import dagger.producers.monitoring.ProducerToken;
import javax.inject.Provider;

@SuppressWarnings("cast")
public final class ProducerPrivacy_GetPrivacyManagerFactory
    extends AbstractProducesMethodProducer<Void, PrivacyManagerV2> {
  private final ProducerPrivacy module;

  private ProducerPrivacy_GetPrivacyManagerFactory(
      ProducerPrivacy module,
      Provider monitorPoolProvider,
      Provider executorProvider) {
    super(executorProvider, ProducerToken.create(ProducerPrivacy_GetPrivacyManagerFactory.class), monitorPoolProvider);
    this.module = module;
  }

  public static ProducerPrivacy_GetPrivacyManagerFactory create(
      ProducerPrivacy module,
      Provider monitorPoolProvider,
      Provider executorProvider) {
    return new ProducerPrivacy_GetPrivacyManagerFactory(module, monitorPoolProvider, executorProvider);
  }

  @Override
  public final ListenableFuture callProducesMethod(Void ignoreMe) {
    return Futures.immediateFuture(module.getPrivacyManager());
  }

  @Override
  protected final ListenableFuture<Void> collectDependencies() {
    return Futures.immediateFuture(null);
  }
}

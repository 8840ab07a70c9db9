package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Logger;

import dagger.producers.internal.AbstractProducesMethodProducer;

import unnamed.Futures;
import unnamed.ListenableFuture;
import unnamed.ProducerKeys;
import unnamed.Provider2;

/**
 * Exposes ProducerLogger.getLogger to the producer graph. It takes no inputs, so its dependency
 * type is Void.
 */
@SuppressWarnings("cast")
public final class ProducerLogger_GetLoggerFactory extends AbstractProducesMethodProducer<Void, Logger> {
  private final ProducerLogger module;

  private ProducerLogger_GetLoggerFactory(
      ProducerLogger module,
      Provider2 monitorPoolProvider,
      Provider2 executorProvider) {
    super(executorProvider, ProducerKeys.keyOf(ProducerLogger_GetLoggerFactory.class), monitorPoolProvider);
    this.module = module;
  }

  public static ProducerLogger_GetLoggerFactory create(
      ProducerLogger module,
      Provider2 monitorPoolProvider,
      Provider2 executorProvider) {
    return new ProducerLogger_GetLoggerFactory(module, monitorPoolProvider, executorProvider);
  }

  @Override
  public final ListenableFuture callProducesMethod(Void ignoreMe) {
    // getLogger runs on the calling thread, and the returned future is already complete.
    return Futures.immediateFuture(module.getLogger());
  }

  @Override
  protected final ListenableFuture<Void> collectDependencies() {
    // There is nothing to wait for, so the dependencies resolve at once to null.
    return Futures.immediateFuture(null);
  }
}

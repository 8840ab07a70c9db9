/*
 * Wraps the module's getLogger in a producer node with no upstream dependencies.
 * collectDependencies returns an already-completed future of null. callProducesMethod then calls
 * the module on the calling thread and wraps the Logger in an already-completed future. Instances
 * come only from create, which hands the base producer the executor and monitor providers and a
 * token tied to this class.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Logger;

import dagger.producers.internal.AbstractProducesMethodProducer;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import dagger.producers.monitoring.ProducerToken;
import javax.inject.Provider;

@SuppressWarnings("cast")
public final class ProducerLogger_GetLoggerFactory extends AbstractProducesMethodProducer<Void, Logger> {
  private final ProducerLogger module;

  private ProducerLogger_GetLoggerFactory(
      ProducerLogger module,
      Provider monitorPoolProvider,
      Provider executorProvider) {
    super(executorProvider, ProducerToken.create(ProducerLogger_GetLoggerFactory.class), monitorPoolProvider);
    this.module = module;
  }

  public static ProducerLogger_GetLoggerFactory create(
      ProducerLogger module,
      Provider monitorPoolProvider,
      Provider executorProvider) {
    return new ProducerLogger_GetLoggerFactory(module, monitorPoolProvider, executorProvider);
  }

  @Override
  public final ListenableFuture callProducesMethod(Void ignoreMe) {
    return Futures.immediateFuture(module.getLogger());
  }

  @Override
  protected final ListenableFuture<Void> collectDependencies() {
    return Futures.immediateFuture(null);
  }
}

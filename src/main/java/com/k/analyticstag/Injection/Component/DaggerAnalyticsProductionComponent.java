/*
 * Builds a graph of asynchronous producers for analytics objects with the Dagger producers
 * library: each module instance backs one producer that runs on a shared executor and reports to a
 * shared monitor. The Builder collects the module instances, creating three by default and
 * requiring the other five. The constructor then calls initialize, which creates the producers so
 * that each one is built after the producers it takes as inputs. Callers get futures through two
 * entry points. Cancelling one of those futures reaches onProducerFutureCancelled, which cancels
 * all eight producers.
 */
package com.k.analyticstag.Injection.Component;

import com.k.basemanager.Injection.Async.Producer.ProducerAnalyticsHttpClient;
import com.k.basemanager.Injection.Async.Producer.ProducerAnalyticsHttpClient_GetAnalyticsHTTPClientFactory;
import com.k.basemanager.Injection.Async.Producer.ProducerAnalyticsManager;
import com.k.basemanager.Injection.Async.Producer.ProducerAnalyticsManager_GetAnalyticsManagerFactory;
import com.k.basemanager.Injection.Async.Producer.ProducerConfig;
import com.k.basemanager.Injection.Async.Producer.ProducerConfig_GetConfigFactory;
import com.k.basemanager.Injection.Async.Producer.ProducerEventBus;
import com.k.basemanager.Injection.Async.Producer.ProducerEventBus_GetEventBusFactory;
import com.k.basemanager.Injection.Async.Producer.ProducerExecutor_ExecutorFactory;
import com.k.basemanager.Injection.Async.Producer.ProducerHistoryHttpClient;
import com.k.basemanager.Injection.Async.Producer.ProducerHistoryHttpClient_GetHistoryHTTPClientFactory;
import com.k.basemanager.Injection.Async.Producer.ProducerLogger;
import com.k.basemanager.Injection.Async.Producer.ProducerLogger_GetLoggerFactory;
import com.k.basemanager.Injection.Async.Producer.ProducerPrivacy;
import com.k.basemanager.Injection.Async.Producer.ProducerPrivacy_GetPrivacyManagerFactory;
import com.k.basemanager.Injection.Async.Producer.ProducerTrackingParameters;
import com.k.basemanager.Injection.Async.Producer.ProducerTrackingParameters_GetTrackingParametersFactory;

import com.google.common.util.concurrent.ListenableFuture;
import dagger.producers.internal.CancellationListener;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.SetFactory;
import javax.inject.Provider;
import dagger.producers.Producer;
import dagger.producers.internal.Producers;
import com.k.basemanager.Injection.Async.Producer.ProducerExecutor;
import dagger.internal.Preconditions;

/**
 * Passing this to Producers.entryPointViewOf registers the component as the listener for cancelled
 * entry-point futures, which is why it implements CancellationListener.
 */
public final class DaggerAnalyticsProductionComponent implements AnalyticsProductionComponent , CancellationListener  {
  /**
   * The eight producer fields are raw Producer types; each is assigned exactly once in initialize
   * and is then shared by the producers and entry points that use it.
   */
  private Producer getAnalyticsHTTPClientProducer;

  private Producer getAnalyticsManagerProducer;

  private Producer getConfigProducer;

  private Producer getEventBusProducer;

  private Producer getHistoryHTTPClientProducer;

  private Producer getLoggerProducer;

  private Producer getPrivacyManagerProducer;

  private Producer getTrackingParametersProducer;

  /**
   * A memoized monitor provider, so every producer reports to the same monitor instance.
   */
  private Provider monitorProvider;

  /**
   * Exposes this component as a Provider so the monitoring module can receive it as a dependency.
   */
  private Provider analyticsProductionComponentProvider;

  /**
   * One executor provider, memoized in initialize, is handed to all eight producer factories, so
   * all production work runs on the same executor.
   */
  private Provider productionImplementationExecutorProvider;

  /**
   * Entry-point views, rather than the raw producers, are what getAnalyticsManager and
   * getHistoryClient return futures from.
   */
  private Producer getAnalyticsManagerEntryPoint;

  private Producer getHistoryClientEntryPoint;

  DaggerAnalyticsProductionComponent(ProducerHistoryHttpClient producerHistoryHttpClient,
      ProducerConfig producerConfig,
      ProducerLogger producerLogger,
      ProducerTrackingParameters producerTrackingParameters,
      ProducerPrivacy producerPrivacy,
      ProducerAnalyticsManager producerAnalyticsManager,
      ProducerAnalyticsHttpClient producerAnalyticsHttpClient,
      ProducerEventBus producerEventBus) {

    // The constructor is package-private, so outside this package the component can only be
    // created through Builder.build.
    initialize(producerHistoryHttpClient, producerConfig, producerLogger, producerTrackingParameters, producerPrivacy, producerAnalyticsManager, producerAnalyticsHttpClient, producerEventBus);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final ProducerHistoryHttpClient producerHistoryHttpClient, final ProducerConfig producerConfig, final ProducerLogger producerLogger, final ProducerTrackingParameters producerTrackingParameters, final ProducerPrivacy producerPrivacy, final ProducerAnalyticsManager producerAnalyticsManager, final ProducerAnalyticsHttpClient producerAnalyticsHttpClient, final ProducerEventBus producerEventBus) {
    // The executor and monitor providers must exist before any producer factory runs, because each
    // factory receives them as arguments.
    this.productionImplementationExecutorProvider = DoubleCheck.provider(ProducerExecutor_ExecutorFactory.create());
    // The monitor factory below takes this component as its first argument, and this wrapper
    // supplies it.
    this.analyticsProductionComponentProvider = InstanceFactory.create(this);
    // The second argument is an empty set; with DoubleCheck the monitor is created at most once,
    // on first use.
    this.monitorProvider = DoubleCheck.provider(AnalyticsProductionComponent_MonitoringModule_MonitorFactory.create(analyticsProductionComponentProvider, SetFactory.empty()));
    // The order of these assignments matters: each factory receives the current field value. If a
    // dependency were assigned after the producer that uses it, that producer would capture null.
    this.getLoggerProducer = ProducerLogger_GetLoggerFactory.create(producerLogger, productionImplementationExecutorProvider, monitorProvider);
    this.getConfigProducer = ProducerConfig_GetConfigFactory.create(producerConfig, productionImplementationExecutorProvider, monitorProvider);
    // The analytics HTTP client producer takes the logger and config producers as inputs, so both
    // are assigned above.
    this.getAnalyticsHTTPClientProducer = ProducerAnalyticsHttpClient_GetAnalyticsHTTPClientFactory.create(producerAnalyticsHttpClient, productionImplementationExecutorProvider, monitorProvider, getLoggerProducer, getConfigProducer);
    this.getEventBusProducer = ProducerEventBus_GetEventBusFactory.create(producerEventBus, productionImplementationExecutorProvider, monitorProvider);
    this.getPrivacyManagerProducer = ProducerPrivacy_GetPrivacyManagerFactory.create(producerPrivacy, productionImplementationExecutorProvider, monitorProvider);
    // Tracking parameters depend on the logger and privacy producers, so privacy is created on the
    // line just before.
    this.getTrackingParametersProducer = ProducerTrackingParameters_GetTrackingParametersFactory.create(producerTrackingParameters, productionImplementationExecutorProvider, monitorProvider, getLoggerProducer, getPrivacyManagerProducer);
    // The analytics manager has the most inputs: the HTTP client, event bus, logger, tracking
    // parameters and config producers, all created earlier.
    this.getAnalyticsManagerProducer = ProducerAnalyticsManager_GetAnalyticsManagerFactory.create(producerAnalyticsManager, productionImplementationExecutorProvider, monitorProvider, getAnalyticsHTTPClientProducer, getEventBusProducer, getLoggerProducer, getTrackingParametersProducer, getConfigProducer);
    // The history client reuses the same logger, config and tracking-parameter producers, so one
    // graph serves both entry points.
    this.getHistoryHTTPClientProducer = ProducerHistoryHttpClient_GetHistoryHTTPClientFactory.create(producerHistoryHttpClient, productionImplementationExecutorProvider, monitorProvider, getLoggerProducer, getConfigProducer, getTrackingParametersProducer);

    // Entry points:
    this.getAnalyticsManagerEntryPoint = Producers.entryPointViewOf(this.getAnalyticsManagerProducer, this);
    // Both views register this component as their cancellation listener.
    this.getHistoryClientEntryPoint = Producers.entryPointViewOf(this.getHistoryHTTPClientProducer, this);
  }
  @Override
  public final ListenableFuture getAnalyticsManager() {
    // getAnalyticsManager and getHistoryClient both return ListenableFuture, each through its own
    // entry-point view built once in initialize. No producer is created per call.
    return  this.getAnalyticsManagerEntryPoint.get();
  }

  @Override
  public final ListenableFuture getHistoryClient() {
    return  this.getHistoryClientEntryPoint.get();
  }

  @Override
  public final void onProducerFutureCancelled(boolean mayInterruptIfRunning) {
    // The cancellation runs from the last producer created back to the first. A producer added to
    // initialize must also be listed here, or it would not be cancelled along with the rest.
    Producers.cancel(getHistoryHTTPClientProducer, mayInterruptIfRunning);
    Producers.cancel(getAnalyticsManagerProducer, mayInterruptIfRunning);
    Producers.cancel(getTrackingParametersProducer, mayInterruptIfRunning);
    Producers.cancel(getPrivacyManagerProducer, mayInterruptIfRunning);
    Producers.cancel(getEventBusProducer, mayInterruptIfRunning);
    Producers.cancel(getAnalyticsHTTPClientProducer, mayInterruptIfRunning);
    Producers.cancel(getConfigProducer, mayInterruptIfRunning);
    Producers.cancel(getLoggerProducer, mayInterruptIfRunning);
  }

  /**
   * The builder's fields stay null until a setter or build fills them in; build decides which of
   * them get defaults and which must be set.
   */
  public static final class Builder  {
    private ProducerAnalyticsHttpClient producerAnalyticsHttpClient;

    private ProducerAnalyticsManager producerAnalyticsManager;

    private ProducerConfig producerConfig;

    private ProducerEventBus producerEventBus;

    private ProducerHistoryHttpClient producerHistoryHttpClient;

    private ProducerLogger producerLogger;

    private ProducerPrivacy producerPrivacy;

    private ProducerTrackingParameters producerTrackingParameters;

    Builder() {

    }

    /**
     * Each setter rejects null at once through checkNotNull and returns the builder for chaining.
     * A later call to the same setter replaces the earlier value.
     */
    public final Builder producerAnalyticsHttpClient(ProducerAnalyticsHttpClient producerAnalyticsHttpClient) {
      this.producerAnalyticsHttpClient = Preconditions.checkNotNull(producerAnalyticsHttpClient);
      return this;
    }

    public final Builder producerAnalyticsManager(ProducerAnalyticsManager producerAnalyticsManager) {
      this.producerAnalyticsManager = Preconditions.checkNotNull(producerAnalyticsManager);
      return this;
    }

    public final Builder producerConfig(ProducerConfig producerConfig) {
      this.producerConfig = Preconditions.checkNotNull(producerConfig);
      return this;
    }

    public final Builder producerEventBus(ProducerEventBus producerEventBus) {
      this.producerEventBus = Preconditions.checkNotNull(producerEventBus);
      return this;
    }

    /**
     * @deprecated The executor instance is not used by the component; the argument is only null-checked.
     */
    @Deprecated
    public final Builder producerExecutor(ProducerExecutor producerExecutor) {
      Preconditions.checkNotNull(producerExecutor);
      return this;
    }

    public final Builder producerHistoryHttpClient(ProducerHistoryHttpClient producerHistoryHttpClient) {
      this.producerHistoryHttpClient = Preconditions.checkNotNull(producerHistoryHttpClient);
      return this;
    }

    public final Builder producerLogger(ProducerLogger producerLogger) {
      this.producerLogger = Preconditions.checkNotNull(producerLogger);
      return this;
    }

    public final Builder producerPrivacy(ProducerPrivacy producerPrivacy) {
      this.producerPrivacy = Preconditions.checkNotNull(producerPrivacy);
      return this;
    }

    public final Builder producerTrackingParameters(ProducerTrackingParameters producerTrackingParameters) {
      this.producerTrackingParameters = Preconditions.checkNotNull(producerTrackingParameters);
      return this;
    }

    /**
     * The requirement checks and defaults appear in constructor-argument order. The first unset
     * required module (config, logger, tracking parameters, privacy or event bus) stops the build
     * with checkBuilderRequirement's exception.
     */
    public final AnalyticsProductionComponent build() {

      // The history HTTP client module is optional; a new instance is created when the caller did
      // not supply one.
      if(producerHistoryHttpClient == null) {
        this.producerHistoryHttpClient = new ProducerHistoryHttpClient();
      }
      Preconditions.checkBuilderRequirement(producerConfig, ProducerConfig.class);
      Preconditions.checkBuilderRequirement(producerLogger, ProducerLogger.class);
      Preconditions.checkBuilderRequirement(producerTrackingParameters, ProducerTrackingParameters.class);
      Preconditions.checkBuilderRequirement(producerPrivacy, ProducerPrivacy.class);
      // The analytics manager and analytics HTTP client modules are also optional and get new
      // instances by the same rule.
      if(producerAnalyticsManager == null) {
        this.producerAnalyticsManager = new ProducerAnalyticsManager();
      }
      if(producerAnalyticsHttpClient == null) {
        this.producerAnalyticsHttpClient = new ProducerAnalyticsHttpClient();
      }
      Preconditions.checkBuilderRequirement(producerEventBus, ProducerEventBus.class);
      // Because build stores its defaults in the builder's fields, calling build again on the same
      // builder reuses those same module instances in the second component.
      return new DaggerAnalyticsProductionComponent(producerHistoryHttpClient, producerConfig, producerLogger, producerTrackingParameters, producerPrivacy, producerAnalyticsManager, producerAnalyticsHttpClient, producerEventBus);
    }
  }
}

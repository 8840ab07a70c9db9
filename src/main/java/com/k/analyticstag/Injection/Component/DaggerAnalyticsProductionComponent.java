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

import unnamed.AnalyticsClient;
import unnamed.ComponentBase;
import unnamed.Singleton;
import unnamed.InstanceFactory;
import unnamed.MonitorSource;
import unnamed.Provider2;
import unnamed.ProducerFuture;
import unnamed.ProducerUtils;

/**
 * Holds one producer per module binding plus two entry points. Every producer shares the same
 * executor provider and monitor provider.
 */
public final class DaggerAnalyticsProductionComponent implements AnalyticsProductionComponent , ComponentBase  {
  private ProducerFuture getAnalyticsHTTPClientProducer;

  private ProducerFuture getAnalyticsManagerProducer;

  private ProducerFuture getConfigProducer;

  private ProducerFuture getEventBusProducer;

  private ProducerFuture getHistoryHTTPClientProducer;

  private ProducerFuture getLoggerProducer;

  private ProducerFuture getPrivacyManagerProducer;

  private ProducerFuture getTrackingParametersProducer;

  private Provider2 monitorProvider;

  private Provider2 analyticsProductionComponentProvider;

  private Provider2 productionImplementationExecutorProvider;

  private ProducerFuture getAnalyticsManagerEntryPoint;

  private ProducerFuture getHistoryClientEntryPoint;

  DaggerAnalyticsProductionComponent(ProducerHistoryHttpClient producerHistoryHttpClient,
      ProducerConfig producerConfig,
      ProducerLogger producerLogger,
      ProducerTrackingParameters producerTrackingParameters,
      ProducerPrivacy producerPrivacy,
      ProducerAnalyticsManager producerAnalyticsManager,
      ProducerAnalyticsHttpClient producerAnalyticsHttpClient,
      ProducerEventBus producerEventBus) {

    initialize(producerHistoryHttpClient, producerConfig, producerLogger, producerTrackingParameters, producerPrivacy, producerAnalyticsManager, producerAnalyticsHttpClient, producerEventBus);
  }

  public static DaggerAnalyticsProductionComponent$Builder builder() {
    return new DaggerAnalyticsProductionComponent$Builder();
  }

  private void initialize(final ProducerHistoryHttpClient producerHistoryHttpClient, final ProducerConfig producerConfig, final ProducerLogger producerLogger, final ProducerTrackingParameters producerTrackingParameters, final ProducerPrivacy producerPrivacy, final ProducerAnalyticsManager producerAnalyticsManager, final ProducerAnalyticsHttpClient producerAnalyticsHttpClient, final ProducerEventBus producerEventBus) {
    // The executor and monitor are set up first because every producer factory below takes both. A
    // producer created before them would receive a null field.
    this.productionImplementationExecutorProvider = Singleton.provider(ProducerExecutor_ExecutorFactory.create());
    this.analyticsProductionComponentProvider = InstanceFactory.create(this);
    // The monitor receives this component through analyticsProductionComponentProvider, so that
    // provider must be assigned before this line.
    this.monitorProvider = Singleton.provider(AnalyticsProductionComponent_MonitoringModule_MonitorFactory.create(analyticsProductionComponentProvider, MonitorSource.empty()));
    this.getLoggerProducer = ProducerLogger_GetLoggerFactory.create(producerLogger, productionImplementationExecutorProvider, monitorProvider);
    this.getConfigProducer = ProducerConfig_GetConfigFactory.create(producerConfig, productionImplementationExecutorProvider, monitorProvider);
    // Producers are assigned in dependency order. The analytics HTTP client reads logger and
    // config, tracking parameters read logger and privacy, and the manager reads the HTTP client,
    // event bus, logger, tracking parameters and config. Moving a line above a producer it reads
    // would pass null.
    this.getAnalyticsHTTPClientProducer = ProducerAnalyticsHttpClient_GetAnalyticsHTTPClientFactory.create(producerAnalyticsHttpClient, productionImplementationExecutorProvider, monitorProvider, getLoggerProducer, getConfigProducer);
    this.getEventBusProducer = ProducerEventBus_GetEventBusFactory.create(producerEventBus, productionImplementationExecutorProvider, monitorProvider);
    this.getPrivacyManagerProducer = ProducerPrivacy_GetPrivacyManagerFactory.create(producerPrivacy, productionImplementationExecutorProvider, monitorProvider);
    this.getTrackingParametersProducer = ProducerTrackingParameters_GetTrackingParametersFactory.create(producerTrackingParameters, productionImplementationExecutorProvider, monitorProvider, getLoggerProducer, getPrivacyManagerProducer);
    this.getAnalyticsManagerProducer = ProducerAnalyticsManager_GetAnalyticsManagerFactory.create(producerAnalyticsManager, productionImplementationExecutorProvider, monitorProvider, getAnalyticsHTTPClientProducer, getEventBusProducer, getLoggerProducer, getTrackingParametersProducer, getConfigProducer);
    this.getHistoryHTTPClientProducer = ProducerHistoryHttpClient_GetHistoryHTTPClientFactory.create(producerHistoryHttpClient, productionImplementationExecutorProvider, monitorProvider, getLoggerProducer, getConfigProducer, getTrackingParametersProducer);

    // Entry points:
    this.getAnalyticsManagerEntryPoint = ProducerUtils.entryPointViewOf(this.getAnalyticsManagerProducer, this);
    // Both entry-point views wrap producers assigned above and are tied to this component, so this
    // block must stay at the end of initialize.
    this.getHistoryClientEntryPoint = ProducerUtils.entryPointViewOf(this.getHistoryHTTPClientProducer, this);
  }
  @Override
  public final AnalyticsClient getAnalyticsManager() {
    // getAnalyticsManager and getHistoryClient both return AnalyticsClient, each through its own
    // entry-point view built once in initialize. No producer is created per call.
    return  this.getAnalyticsManagerEntryPoint.get();
  }

  @Override
  public final AnalyticsClient getHistoryClient() {
    return  this.getHistoryClientEntryPoint.get();
  }

  /**
   * Cancels in the exact reverse of creation order, so dependents go before what they depend on.
   * mayInterruptIfRunning is passed unchanged to every producer. A producer added to initialize
   * also needs a line here.
   */
  @Override
  public final void onProducerFutureCancelled(boolean mayInterruptIfRunning) {
    ProducerUtils.cancel(getHistoryHTTPClientProducer, mayInterruptIfRunning);
    ProducerUtils.cancel(getAnalyticsManagerProducer, mayInterruptIfRunning);
    ProducerUtils.cancel(getTrackingParametersProducer, mayInterruptIfRunning);
    ProducerUtils.cancel(getPrivacyManagerProducer, mayInterruptIfRunning);
    ProducerUtils.cancel(getEventBusProducer, mayInterruptIfRunning);
    ProducerUtils.cancel(getAnalyticsHTTPClientProducer, mayInterruptIfRunning);
    ProducerUtils.cancel(getConfigProducer, mayInterruptIfRunning);
    ProducerUtils.cancel(getLoggerProducer, mayInterruptIfRunning);
  }
}

package com.k.analyticstag.Injection.Component;

import com.k.basemanager.Injection.Async.Producer.ProducerAnalyticsHttpClient;
import com.k.basemanager.Injection.Async.Producer.ProducerAnalyticsManager;
import com.k.basemanager.Injection.Async.Producer.ProducerConfig;
import com.k.basemanager.Injection.Async.Producer.ProducerEventBus;
import com.k.basemanager.Injection.Async.Producer.ProducerExecutor;
import com.k.basemanager.Injection.Async.Producer.ProducerHistoryHttpClient;
import com.k.basemanager.Injection.Async.Producer.ProducerLogger;
import com.k.basemanager.Injection.Async.Producer.ProducerPrivacy;
import com.k.basemanager.Injection.Async.Producer.ProducerTrackingParameters;

import dagger.internal.Preconditions;

/**
 * Collects module instances for the component. The history HTTP client, analytics manager and
 * analytics HTTP client are optional and default to new instances. Config, logger, tracking
 * parameters, privacy and event bus must be supplied.
 */
public final class DaggerAnalyticsProductionComponent$Builder  {
  private ProducerAnalyticsHttpClient producerAnalyticsHttpClient;

  private ProducerAnalyticsManager producerAnalyticsManager;

  private ProducerConfig producerConfig;

  private ProducerEventBus producerEventBus;

  private ProducerHistoryHttpClient producerHistoryHttpClient;

  private ProducerLogger producerLogger;

  private ProducerPrivacy producerPrivacy;

  private ProducerTrackingParameters producerTrackingParameters;

  /**
   * Package-private; DaggerAnalyticsProductionComponent.builder() is the public way to get one.
   */
  DaggerAnalyticsProductionComponent$Builder() {

  }

  /**
   * Each setter rejects null through checkNotNull and returns this for chaining. Calling a setter
   * twice keeps the last value.
   */
  public final DaggerAnalyticsProductionComponent$Builder producerAnalyticsHttpClient(ProducerAnalyticsHttpClient producerAnalyticsHttpClient) {
    this.producerAnalyticsHttpClient = Preconditions.checkNotNull(producerAnalyticsHttpClient);
    return this;
  }

  public final DaggerAnalyticsProductionComponent$Builder producerAnalyticsManager(ProducerAnalyticsManager producerAnalyticsManager) {
    this.producerAnalyticsManager = Preconditions.checkNotNull(producerAnalyticsManager);
    return this;
  }

  public final DaggerAnalyticsProductionComponent$Builder producerConfig(ProducerConfig producerConfig) {
    this.producerConfig = Preconditions.checkNotNull(producerConfig);
    return this;
  }

  public final DaggerAnalyticsProductionComponent$Builder producerEventBus(ProducerEventBus producerEventBus) {
    this.producerEventBus = Preconditions.checkNotNull(producerEventBus);
    return this;
  }

  /**
   * @deprecated The executor instance is not used by the component; the argument is only null-checked.
   */
  @Deprecated
  public final DaggerAnalyticsProductionComponent$Builder producerExecutor(ProducerExecutor producerExecutor) {
    // The component takes its executor from ProducerExecutor_ExecutorFactory in initialize, so
    // nothing passed here reaches it.
    Preconditions.checkNotNull(producerExecutor);
    return this;
  }

  public final DaggerAnalyticsProductionComponent$Builder producerHistoryHttpClient(ProducerHistoryHttpClient producerHistoryHttpClient) {
    this.producerHistoryHttpClient = Preconditions.checkNotNull(producerHistoryHttpClient);
    return this;
  }

  public final DaggerAnalyticsProductionComponent$Builder producerLogger(ProducerLogger producerLogger) {
    this.producerLogger = Preconditions.checkNotNull(producerLogger);
    return this;
  }

  public final DaggerAnalyticsProductionComponent$Builder producerPrivacy(ProducerPrivacy producerPrivacy) {
    this.producerPrivacy = Preconditions.checkNotNull(producerPrivacy);
    return this;
  }

  public final DaggerAnalyticsProductionComponent$Builder producerTrackingParameters(ProducerTrackingParameters producerTrackingParameters) {
    this.producerTrackingParameters = Preconditions.checkNotNull(producerTrackingParameters);
    return this;
  }

  /**
   * Defaults are filled only into fields that are still null, so a module set earlier is never
   * replaced. A default created here stays in the builder, and later build calls reuse it. Each
   * call creates a new component from the current fields.
   */
  public final AnalyticsProductionComponent build() {

    if(producerHistoryHttpClient == null) {
      this.producerHistoryHttpClient = new ProducerHistoryHttpClient();
    }
    Preconditions.checkBuilderRequirement(producerConfig, ProducerConfig.class);
    Preconditions.checkBuilderRequirement(producerLogger, ProducerLogger.class);
    Preconditions.checkBuilderRequirement(producerTrackingParameters, ProducerTrackingParameters.class);
    Preconditions.checkBuilderRequirement(producerPrivacy, ProducerPrivacy.class);
    if(producerAnalyticsManager == null) {
      this.producerAnalyticsManager = new ProducerAnalyticsManager();
    }
    if(producerAnalyticsHttpClient == null) {
      this.producerAnalyticsHttpClient = new ProducerAnalyticsHttpClient();
    }
    Preconditions.checkBuilderRequirement(producerEventBus, ProducerEventBus.class);
    return new DaggerAnalyticsProductionComponent(producerHistoryHttpClient, producerConfig, producerLogger, producerTrackingParameters, producerPrivacy, producerAnalyticsManager, producerAnalyticsHttpClient, producerEventBus);
  }
}

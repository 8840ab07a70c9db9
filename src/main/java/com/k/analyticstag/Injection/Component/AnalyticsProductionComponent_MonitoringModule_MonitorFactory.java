/*
 * Factory wrapper around the monitoring module's static monitor method, holding the two providers
 * it forwards on each call.
 */
package com.k.analyticstag.Injection.Component;

import dagger.internal.Factory;
import dagger.producers.monitoring.ProductionComponentMonitor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalyticsProductionComponent_MonitoringModule_MonitorFactory implements Factory<ProductionComponentMonitor> {
	/**
	 * Both providers are raw and only passed through; this class never calls get() on them itself.
	 */
	private final Provider componentProvider;

	private final Provider factoriesProvider;

	public AnalyticsProductionComponent_MonitoringModule_MonitorFactory(Provider componentProvider, Provider factoriesProvider) {
		this.componentProvider = componentProvider;
		this.factoriesProvider = factoriesProvider;
	}

	public static AnalyticsProductionComponent_MonitoringModule_MonitorFactory create(Provider componentProvider, Provider factoriesProvider) {
		return new AnalyticsProductionComponent_MonitoringModule_MonitorFactory(componentProvider, factoriesProvider);
	}

	@Override
	public ProductionComponentMonitor get() {
		// No caching: every get() builds a new ProductionComponentMonitor.
		return monitor(componentProvider, factoriesProvider);
	}

	public static ProductionComponentMonitor monitor(Provider componentProvider, Provider factoriesProvider) {
		return Preconditions.checkNotNull(
				AnalyticsProductionComponent_MonitoringModule.monitor(componentProvider, factoriesProvider), "Cannot return null from a non-@Nullable @Provides method");
	}
}

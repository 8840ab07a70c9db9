package com.k.analyticstag.Injection.Component;

import unnamed.Factory;
import unnamed.Monitor;
import unnamed.Preconditions;
import unnamed.Provider2;

public final class AnalyticsProductionComponent_MonitoringModule_MonitorFactory implements Factory<Monitor> {
	private final Provider2 componentProvider;

	private final Provider2 factoriesProvider;

	public AnalyticsProductionComponent_MonitoringModule_MonitorFactory(Provider2 componentProvider, Provider2 factoriesProvider) {
		this.componentProvider = componentProvider;
		this.factoriesProvider = factoriesProvider;
	}

	public static AnalyticsProductionComponent_MonitoringModule_MonitorFactory create(Provider2 componentProvider, Provider2 factoriesProvider) {
		return new AnalyticsProductionComponent_MonitoringModule_MonitorFactory(componentProvider, factoriesProvider);
	}

	@Override
	public Monitor get() {
		// No caching: every get() builds a new Monitor.
		return monitor(componentProvider, factoriesProvider);
	}

	/**
	 * A null from the module method fails here at once with this message instead of being passed
	 * on.
	 */
	public static Monitor monitor(Provider2 componentProvider, Provider2 factoriesProvider) {
		return Preconditions.checkNotNull(
				AnalyticsProductionComponent_MonitoringModule.monitor(componentProvider, factoriesProvider), "Cannot return null from a non-@Nullable @Provides method");
	}
}

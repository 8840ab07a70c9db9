package com.k.analyticstag.Injection.Component;

import java.util.Set;

import unnamed.Monitor;
import unnamed.Monitors;
import unnamed.Provider2;

abstract class AnalyticsProductionComponent_MonitoringModule {
	/**
	 * Private and abstract, so never instantiated; monitor is reached statically.
	 */
	private AnalyticsProductionComponent_MonitoringModule() {
	}

	abstract Set setOfFactories();

	static Monitor monitor(Provider2 componentProvider, Provider2 factoriesProvider) {
		return Monitors.create(componentProvider, factoriesProvider);
	}
}

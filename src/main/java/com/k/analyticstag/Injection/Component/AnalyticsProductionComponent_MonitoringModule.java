/*
 * Builds the production component's monitor by passing the component and factory providers to
 * Dagger's Monitors.createMonitorForComponent, with the static monitor method as the only entry
 * point.
 */
package com.k.analyticstag.Injection.Component;

import java.util.Set;

import dagger.producers.monitoring.ProductionComponentMonitor;
import dagger.producers.monitoring.internal.Monitors;
import javax.inject.Provider;

abstract class AnalyticsProductionComponent_MonitoringModule {
	private AnalyticsProductionComponent_MonitoringModule() {
	}

	abstract Set setOfFactories();

	static ProductionComponentMonitor monitor(Provider componentProvider, Provider factoriesProvider) {
		return Monitors.createMonitorForComponent(componentProvider, factoriesProvider);
	}
}

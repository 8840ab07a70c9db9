package com.k.analyticstag.Injection.Component;

import unnamed.Future;

/**
 * Both methods return Future values, not the manager and client themselves.
 */
public interface AnalyticsProductionComponent {
    Future getAnalyticsManager();
    Future getHistoryClient();
}

package com.k.analyticstag.Injection.Component;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Both methods return ListenableFuture values, not the manager and client themselves.
 */
public interface AnalyticsProductionComponent {
    ListenableFuture getAnalyticsManager();
    ListenableFuture getHistoryClient();
}

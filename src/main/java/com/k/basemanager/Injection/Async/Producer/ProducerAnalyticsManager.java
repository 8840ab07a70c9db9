/*
 * Dagger producer module method that builds an AnalyticsManager from its client, event bus,
 * logger, tracking parameters and config, in that order.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Analytics.AnalyticsManager;
import com.k.basemanager.Config;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.AnalyticsHTTPClient;
import com.k.basemanager.Privacy.TrackingParameters;

import com.google.common.eventbus.EventBus;

public class ProducerAnalyticsManager {

    /**
     * Each call creates a new manager, which registers itself on the given bus and sets the static
     * debouncer delay.
     */
    AnalyticsManager getAnalyticsManager(AnalyticsHTTPClient client, EventBus eventbus, Logger logger, TrackingParameters trackingParameters, Config config) {
        return new AnalyticsManager(client, eventbus, logger, trackingParameters, config);
    }
}

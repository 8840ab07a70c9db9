/*
 * Dagger producer module method that builds an AnalyticsHTTPClient from a Logger and a Config.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Config;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.AnalyticsHTTPClient;

public class ProducerAnalyticsHttpClient {

    AnalyticsHTTPClient getAnalyticsHTTPClient(Logger logger, Config config) {
        return new AnalyticsHTTPClient(logger, config);
    }
}

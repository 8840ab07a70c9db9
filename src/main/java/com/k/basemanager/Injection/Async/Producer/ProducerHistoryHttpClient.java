/*
 * Dagger producer module method that builds a HistoryHttpClient from config and tracking data.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Config;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.HistoryHttpClient;
import com.k.basemanager.Privacy.TrackingParameters;

public class ProducerHistoryHttpClient {

    HistoryHttpClient getHistoryHTTPClient(Logger logger, Config config, TrackingParameters trackingParameters) {
        // Arguments in order: the app secret and app token from Config, the client ID converted to
        // text, the logger, then the base URL and user agent from Config.
        return new HistoryHttpClient(config.getAppSecret(), config.getAppToken(), String.valueOf(trackingParameters.getClientID().get()), logger, config.getBaseUrl(), config.getUserAgent());
    }
}

/*
 * Dagger producer module that returns the Config instance supplied to its constructor.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Config;

public class ProducerConfig {

    private Config mConfig;

    public ProducerConfig(Config config) {
        mConfig = config;
    }

    Config getConfig() {
        return mConfig;
    }

}

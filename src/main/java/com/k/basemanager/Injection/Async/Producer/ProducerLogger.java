/*
 * Dagger producer module that returns the Logger supplied to its constructor.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.k.basemanager.Logger;

public class ProducerLogger {

    Logger mLogger;

    public ProducerLogger(Logger logger) {
        mLogger = logger;
    }

    Logger getLogger() {
        return mLogger;
    }
}

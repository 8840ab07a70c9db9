/*
 * Dagger producer module that returns the EventBus supplied to its constructor.
 */
package com.k.basemanager.Injection.Async.Producer;

import com.google.common.eventbus.EventBus;

public class ProducerEventBus {

    EventBus getEventBus() {
        return mBus;
    }

    EventBus mBus;

    public ProducerEventBus(EventBus bus) {
        mBus = bus;
    }

}

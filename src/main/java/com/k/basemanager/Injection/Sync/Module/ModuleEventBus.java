/*
 * Returns a new Guava EventBus on each getEventBus call, never a shared one.
 */
package com.k.basemanager.Injection.Sync.Module;

import com.google.common.eventbus.EventBus;

public class ModuleEventBus {

    public ModuleEventBus()
    {
    }

    EventBus getEventBus()
    {
        return new EventBus();
    }
}

/*
 * Creates a new PrivacyManagerV2 on each call, wiring it to the given Context, Logger and
 * EventBus.
 */
package com.k.basemanager.Injection.Sync.Module;

import android.content.Context;

import com.k.basemanager.Logger;
import com.k.basemanager.Privacy.PrivacyManagerV2;

import com.google.common.eventbus.EventBus;

public class ModulePrivacy {

    public ModulePrivacy()
    {
    }

    PrivacyManagerV2 getPrivacyManager(Context context, Logger logger, EventBus eventBus)
    {
        return new PrivacyManagerV2(context, logger, eventBus);
    }

}

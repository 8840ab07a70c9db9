/*
 * Builds a new SdkParametersHttpClient on each call from the given Logger and Config, and keeps no
 * state of its own.
 */
package com.k.basemanager.Injection.Sync.Module;

import com.k.basemanager.Config;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.SdkParametersHttpClient;

public class ModuleSdkParametersHttpClient {

    public ModuleSdkParametersHttpClient()
    {
    }

    SdkParametersHttpClient getClient(Logger logger, Config config)
    {
        return new SdkParametersHttpClient(logger, config);
    }

}

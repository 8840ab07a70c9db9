/*
 * Builds a new SdkParametersManager on each call, passing the HTTP client first and the Logger
 * second to its constructor.
 */
package com.k.basemanager.Injection.Sync.Module;

import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.SdkParametersHttpClient;
import com.k.basemanager.SdkParameter.SdkParametersManager;

public class ModuleSdkParametersManager {

    public ModuleSdkParametersManager()
    {
    }

    SdkParametersManager getManager(SdkParametersHttpClient httpClient, Logger logger)
    {
        return new SdkParametersManager(httpClient, logger);
    }

}

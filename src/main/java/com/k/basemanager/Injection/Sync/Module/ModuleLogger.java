/*
 * Builds a new Logger on each call from a Config's logger tag, version and debug-build flag.
 */
package com.k.basemanager.Injection.Sync.Module;

import com.k.basemanager.Config;
import com.k.basemanager.Logger;

public class ModuleLogger {

    public ModuleLogger()
    {
    }

    Logger getLogger(Config config)
    {
        return new Logger(config.getLoggerTag(), config.getVersion(), config.isDebugBuild());
    }
}

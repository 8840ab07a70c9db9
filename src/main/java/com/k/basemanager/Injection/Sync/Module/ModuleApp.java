/*
 * Supplies the application-wide Context taken from the wrapped Application, not the Application
 * object itself.
 */
package com.k.basemanager.Injection.Sync.Module;

import android.app.Application;
import android.content.Context;

public class ModuleApp {

    private Application mApp;

    public ModuleApp(Application app)
    {
        this.mApp = app;
    }

    Context getContext()
    {
        return mApp.getApplicationContext();
    }
}

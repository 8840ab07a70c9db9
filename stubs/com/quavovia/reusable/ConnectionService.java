// Stand-in for the QuavoVia call-interception SDK, which no registry serves: one of the components that
// QuavoVia.init enables. The SDK's connection work (its servers) can't be had: the service stops at once.
package com.quavovia.reusable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ConnectionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

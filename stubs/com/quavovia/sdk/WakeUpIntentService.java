// Stand-in for the QuavoVia call-interception SDK, which no registry serves: one of the components that
// QuavoVia.init enables. Its work (waking the synchronisation with the SDK's server) can't be had: the
// service stops at once.
package com.quavovia.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class WakeUpIntentService extends Service {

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

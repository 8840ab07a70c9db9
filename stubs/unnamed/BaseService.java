// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves: the base of its started
// services. Each start runs the service's work (a POI lookup for a PoiWorker, else fetchConfiguration);
// the service stops itself when the work is done.
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class BaseService extends Service {

    private int startId;

    public int getStartId() {
        return startId;
    }

    public void fetchConfiguration() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        if (this instanceof PoiWorker) {
            ((PoiWorker) this).startPoiLookup();
        } else {
            fetchConfiguration();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

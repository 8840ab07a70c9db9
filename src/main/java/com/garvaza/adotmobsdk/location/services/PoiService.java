/*
 * Runs a POI lookup as a worker: startPoiLookup builds a PoiLocator on the application context and
 * hands this object to it, and stopPoiService ends the service using the start ID kept by the base
 * class.
 */
package com.garvaza.adotmobsdk.location.services;

import unnamed.BaseService;
import unnamed.LogMessage;
import unnamed.PoiLocator;
import unnamed.PoiWorker;

public class PoiService extends BaseService implements PoiWorker {

    @Override
    public void stopPoiService() {
        // Passes the stored start ID from getStartId to stopSelf rather than stopping without an
        // ID.
        int id = getStartId();
        this.stopSelf(id);
    }

    @Override
    public void startPoiLookup() {

        LogMessage.newBuilder("Service executed on ").append(Thread.currentThread().getName()).append(" thread").toString();

        // Launch POI lookup
        PoiLocator poiLocator = new PoiLocator(getApplicationContext());
        // PoiService.this is the service itself, given to the locator as its PoiWorker.
        poiLocator.run(PoiService.this);
    }

    @Override public void onCreate() {
        super.onCreate();
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Applies geofence transition events from a work intent to region state: each non-null event's id
 * and enabled flag are passed to a region manager built over the SDK preferences. A missing extra,
 * a null list or any exception ends the job without effect.
 */
package com.garvaza.adotmobsdk.location.jobs;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import unnamed.GeofenceEvent;
import unnamed.IntentJobService;
import unnamed.RegionManager;
import unnamed.SdkPreferences;

public class GeofenceJob extends IntentJobService {

    public static void enqueueWork(Context context, Intent work) {
        // Passes the fixed job id 1340, which differs from the 1337 used by the location job.
        enqueueWork(context, GeofenceJob.class, 1340, work);
    }

    @Override
    public void handleIntent(Intent intent) {

        SdkPreferences prefs = new SdkPreferences(getApplicationContext());
        RegionManager manager = new RegionManager(prefs);

        try {
            if (intent == null || !intent.hasExtra("geofences")) {
                return;
            }

            List<GeofenceEvent> triggers = intent.getParcelableArrayListExtra("geofences");

            if (triggers == null) {
                return;
            }

            for (GeofenceEvent trigger : triggers) {
                // Null entries are skipped so one bad element does not stop the rest of the batch.
                if (trigger != null) {
                    manager.setRegionState(trigger.id, trigger.enabled);
                }
            }
        } catch (Exception ex) {
            // malformed geofence extras are ignored
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

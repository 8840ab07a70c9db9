/*
 * Receives a beacon scan result delivered as an intent and passes it to a region manager built
 * over the SDK preferences, along with whether the region was just entered or just left; any
 * failure is logged rather than rethrown.
 */
package com.garvaza.adotmobsdk.beacon;

import android.content.Intent;
import android.util.Log;

import unnamed.BeaconDetection;
import unnamed.IntentJobService;
import unnamed.RegionManager;
import unnamed.SdkPreferences;

public class BeaconService extends IntentJobService {

    @Override
    public void handleIntent(Intent intent) {
        // A null intent carries nothing to process, so the job ends quietly.
        if (intent == null) {
            return;
        }

        try {

            BeaconDetection beaconDetection = intent.getParcelableExtra("ibeacon_scan_beacon_detection");
            boolean isNewRegion = intent.getBooleanExtra("ibeacon_scan_beacon_detection_enter", false);
            boolean isRegionLeaved = intent.getBooleanExtra("ibeacon_scan_beacon_detection_exit", false);

            new RegionManager(new SdkPreferences(getApplicationContext())).detectBeacon(beaconDetection, isNewRegion, isRegionLeaved);

        } catch (Exception ex) {
            Log.e("BeaconService", "Beacon detection failed", ex);
        }
    }
}

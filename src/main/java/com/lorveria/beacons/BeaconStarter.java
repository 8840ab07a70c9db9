/*
 * Turns beacon monitoring on or off for the manager returned by KAnalyticsTag, following the
 * KAIROS_ENABLED configuration flag, and logs the flag before acting.
 */
package com.lorveria.beacons;

import android.app.Application;
import android.content.Context;

import com.k.analyticstag.KAnalyticsTag;
import com.k.basemanager.BaseManager;
import com.lorveria.helper.LogManager;
import com.lorveria.metadata.ConfigManager;

public class BeaconStarter {
    public static void start(Context context) {
        if (context == null) return;
        // Passes the application-wide context on, whatever kind of context the caller gave.
        Application application = (Application) context.getApplicationContext();
        new BeaconStarter().startBeacons(application);
    }

    private void startBeacons(Application application) {
        boolean kairosEnabled = ConfigManager.isEnabled("KAIROS_ENABLED");
        LogManager.logIfDisplayEnabled("Beacons", "********** Start beacon manager ***********", LogManager.Level.DEBUG);
        LogManager.logIfDisplayEnabled("Beacons", "    - enabled Beacon : " + kairosEnabled, LogManager.Level.DEBUG);
        BaseManager manager = KAnalyticsTag.getInstance(application, "YOUR_KAIROS_API_KEY", "YOUR_KAIROS_APP_ID", null);
        // The manager is obtained in both branches, so a disabled flag actively stops monitoring
        // instead of merely skipping the start.
        if (kairosEnabled) {
            manager.startMonitoring();
        } else {
            manager.stopMonitoring();
        }
    }
}

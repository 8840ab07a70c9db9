/*
 * Records a device location delivered in a work intent and, when networking is enabled, sends it
 * as a report. The handler pulls the location extra and passes it to reportLocation. That method
 * resolves the app name and version, caching both in SDK preferences after the first lookup, and
 * stores the fix as the previous position with a timestamp. It then posts a LocationReport to the
 * configured endpoint if both an advertising id and an endpoint are present.
 */
package com.garvaza.adotmobsdk.location.jobs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;

import java.util.Date;

import unnamed.DateFormatter;
import unnamed.IntentJobService;
import unnamed.LocationReport;
import unnamed.RegionCallback;
import unnamed.RegionManager;
import unnamed.ReportSender;
import unnamed.SdkPreferences;

public class LocationJob extends IntentJobService {

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, LocationJob.class, 1337, work);
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Location location = intent.getParcelableExtra("location");
        if (location == null) {
            return;
        }
        reportLocation(location);
    }

    /**
     * Can also be called directly; a null location returns before any preference is read or
     * written.
     */
    public void reportLocation(Location location) {
        if (location == null) {
            return;
        }

        Context ctx = getApplicationContext();
        SdkPreferences prefs = new SdkPreferences(ctx);
        RegionCallback regionCallback = RegionManager::setRegionState;

        String app;
        if (prefs.preferences().getString("APP_NAME", null) != null) {
            app = prefs.preferences().getString("APP_NAME", null);
        } else {
            // resolve the application label once and cache it
            ApplicationInfo applicationInfo = prefs.context.getApplicationInfo();
            int labelRes = applicationInfo.labelRes;
            // A labelRes of 0 means the label is not a string resource, so the raw
            // nonLocalizedLabel is used instead of a resource lookup.
            if (labelRes == 0) {
                app = applicationInfo.nonLocalizedLabel.toString();
            } else {
                app = prefs.context.getString(labelRes);
            }
            // Later calls reuse this cached name, so a changed label is not seen until APP_NAME is
            // cleared.
            prefs.editor().putString("APP_NAME", app).apply();
        }

        String version;
        if (prefs.preferences().getString("APP_VERSION", null) != null) {
            version = prefs.preferences().getString("APP_VERSION", null);
        } else {
            // A lookup failure leaves version null and caches nothing, so the next call asks the
            // package manager again.
            try {
                PackageInfo packageInfo = prefs.context.getPackageManager().getPackageInfo(prefs.context.getPackageName(), 0);
                String versionName = packageInfo.versionName;
                prefs.editor().putString("APP_VERSION", versionName).apply();
                version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                version = null;
            }
        }

        // Coordinates are narrowed to float (about seven significant digits) and stored even when
        // the network report below is skipped.
        prefs.editor().putFloat("PREV_LAT", (float) location.getLatitude())
                     .putFloat("PREV_LON", (float) location.getLongitude())
                     .putString("PREV_DATE", DateFormatter.format(new Date())).apply();

        final Boolean isEnabled = prefs.preferences().getBoolean("NETWORK_ENABLED", false);

        if (isEnabled) {
            String endpoint = prefs.preferences().getString("LOCATION_ENDPOINT", null);
            String id = prefs.preferences().getString("PREF_ADVERTISING_ID", null);
            String broadcastId = prefs.preferences().getString("SDK_OPTIONS", null);

            // Nothing is sent unless both the advertising id and the endpoint exist; version and
            // the SDK_OPTIONS value may still be null.
            if (id != null && endpoint != null) {
                ReportSender sender = new ReportSender();
                LocationReport payload = new LocationReport(id, app, version, broadcastId, location);
                payload.buildPayload();
                sender.send(endpoint, payload.buildPayload());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

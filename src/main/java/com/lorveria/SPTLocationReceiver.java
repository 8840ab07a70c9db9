/*
 * Receives the broadcasts sent through SPTLocationManager's PendingIntent, extracts one location
 * and passes it to the proximity manager obtained from LorveRia. Fused LocationResult payloads and
 * framework LocationManager extras are both read.
 */
package com.lorveria;

import android.app.Service;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationResult;

public class SPTLocationReceiver extends BroadcastReceiver {

    public SPTLocationReceiverDelegate mDelegate;

    public static final String TAG = "SptReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        UiModeManager umm = (UiModeManager)context.getSystemService(Service.UI_MODE_SERVICE);
        // Nothing is done on television devices or when the UI mode service is unavailable.
        if (umm != null && umm.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION)
        {
            mDelegate = LorveRia.getProximityManager(context);
            if (mDelegate == null)
            {
                return;
            }

            Location location = null;

            // Fused results are tried first and keep only their last location; an extraction error
            // is swallowed and leaves location null, which ends the broadcast with no callback.
            try {
                if (LocationResult.hasResult(intent)) {
                    location = LocationResult.extractResult(intent).getLastLocation();
                } else if (intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
                    location = (Location) intent.getExtras().get(
                            LocationManager.KEY_LOCATION_CHANGED);
                }
            }
            catch (Exception e)
            {
            }

            if (location == null)
                return;

            LogManager.internal(TAG, "Received a new location", LogManager.Level.DEBUG);
            mDelegate.onReceiveLocation(this, location);

        }
    }
}

package com.lorveria;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/**
 * The location provider of devices with a recent Google Play services (11.6 on): the fused
 * location client. Updates go as broadcasts to SPTLocationReceiver (LocationResult intents); a
 * precise fix is one high-accuracy update.
 */
public class SPTFusedLocationClientManager extends SPTLocationManager {
    private final FusedLocationProviderClient client;

    public SPTFusedLocationClientManager(Context context) {
        setContext(context.getApplicationContext());
        client = LocationServices.getFusedLocationProviderClient(mContext);
    }

    /** The client connects by itself. */
    @Override
    public void requestConnection() {
        sendResult(true);
    }

    @SuppressWarnings("deprecation")
    static LocationRequest updatesRequest() {
        return LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
                .setInterval(SPTStandardLocationManager.UPDATE_INTERVAL_MS)
                .setSmallestDisplacement(SPTStandardLocationManager.UPDATE_MIN_DISTANCE_M);
    }

    @SuppressWarnings("deprecation")
    static LocationRequest preciseRequest() {
        return LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setNumUpdates(1);
    }

    @Override
    public void startListeningForLocations() {
        if (!(checkFinePermission(mContext) || checkCoarsePermission(mContext))) {
            return;
        }
        try {
            client.requestLocationUpdates(updatesRequest(), getPendingIntent());
            hasAskedLocation = true;
        } catch (SecurityException e) {
            LogManager.internal("SPTFusedLocationClientManager", "no location updates: " + e.getMessage(), LogManager.Level.WARNING);
        }
    }

    @Override
    public void unregisterListeners() {
        client.removeLocationUpdates(getPendingIntent());
    }

    @Override
    public void requestActiveLocation() {
        if (!checkFinePermission(mContext)) {
            deliverPreciseLocation(null);
            return;
        }
        isLocationRequested = true;
        try {
            client.requestLocationUpdates(preciseRequest(), new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult result) {
                    client.removeLocationUpdates(this);
                    Location location = result.getLastLocation();
                    deliverPreciseLocation(location != null ? new SPTLocation(mContext, location) : null);
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            deliverPreciseLocation(null);
        }
    }
}

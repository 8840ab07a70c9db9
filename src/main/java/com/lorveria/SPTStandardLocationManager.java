package com.lorveria;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

/**
 * The location provider of devices without Google Play services: the system's LocationManager
 * (network provider, else the passive one). Updates go as broadcasts to SPTLocationReceiver;
 * a precise fix is one update of the best enabled provider, or none when it gives nothing within
 * ACTIVE_FIX_TIMEOUT_MS.
 */
public class SPTStandardLocationManager extends SPTLocationManager {
    static final long UPDATE_INTERVAL_MS = 5 * 60 * 1000L;
    static final float UPDATE_MIN_DISTANCE_M = 50f;
    static final long ACTIVE_FIX_TIMEOUT_MS = 60 * 1000L;

    public SPTStandardLocationManager(Context context) {
        setContext(context.getApplicationContext());
    }

    private LocationManager system() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The system's location service needs no connection. */
    @Override
    public void requestConnection() {
        sendResult(system() != null);
    }

    @Override
    public void startListeningForLocations() {
        LocationManager locationManager = system();
        if (locationManager == null || !(checkFinePermission(mContext) || checkCoarsePermission(mContext))) {
            return;
        }
        String provider = locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.PASSIVE_PROVIDER;
        try {
            locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, UPDATE_MIN_DISTANCE_M, getPendingIntent());
            hasAskedLocation = true;
        } catch (SecurityException | IllegalArgumentException e) {
            LogManager.internal("SPTStandardLocationManager", "no location updates: " + e.getMessage(), LogManager.Level.WARNING);
        }
    }

    @Override
    public void unregisterListeners() {
        LocationManager locationManager = system();
        if (locationManager != null) {
            locationManager.removeUpdates(getPendingIntent());
        }
    }

    @Override
    public void requestActiveLocation() {
        final LocationManager locationManager = system();
        String provider = null;
        if (locationManager != null) {
            if (checkFinePermission(mContext) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (isLocationProviderAvailable(mContext)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
        }
        if (provider == null) {
            deliverPreciseLocation(null);
            return;
        }
        isLocationRequested = true;
        try {
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    locationManager.removeUpdates(this);
                    mHandler.removeCallbacksAndMessages(this);
                    deliverPreciseLocation(new SPTLocation(mContext, location));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            locationManager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            // A provider that gives nothing (GPS indoors) is let go, and the request ends without a fix.
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    locationManager.removeUpdates(listener);
                    deliverPreciseLocation(null);
                }
            }, listener, SystemClock.uptimeMillis() + ACTIVE_FIX_TIMEOUT_MS);
        } catch (SecurityException | IllegalArgumentException e) {
            deliverPreciseLocation(null);
        }
    }
}

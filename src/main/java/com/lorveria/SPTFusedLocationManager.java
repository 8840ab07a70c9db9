package com.lorveria;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

/**
 * The location provider of devices with an older Google Play services (3.2 to 11.6): the fused
 * location API through a GoogleApiClient, which must connect first (requestConnection tells the
 * connection callbacks). Updates go as broadcasts to SPTLocationReceiver.
 */
@SuppressWarnings("deprecation")
public class SPTFusedLocationManager extends SPTLocationManager
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private final GoogleApiClient client;

    public SPTFusedLocationManager(Context context) {
        setContext(context.getApplicationContext());
        client = new GoogleApiClient.Builder(mContext)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void requestConnection() {
        if (client.isConnected()) {
            sendResult(true);
        } else if (!client.isConnecting()) {
            client.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        sendResult(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        sendResult(false);
    }

    @Override
    public void startListeningForLocations() {
        if (!client.isConnected() || !(checkFinePermission(mContext) || checkCoarsePermission(mContext))) {
            return;
        }
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(client,
                    SPTFusedLocationClientManager.updatesRequest(), getPendingIntent());
            hasAskedLocation = true;
        } catch (SecurityException e) {
            LogManager.internal("SPTFusedLocationManager", "no location updates: " + e.getMessage(), LogManager.Level.WARNING);
        }
    }

    @Override
    public void unregisterListeners() {
        if (client.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(client, getPendingIntent());
        }
    }

    @Override
    public void requestActiveLocation() {
        if (!client.isConnected() || !checkFinePermission(mContext)) {
            deliverPreciseLocation(null);
            return;
        }
        isLocationRequested = true;
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(client,
                    SPTFusedLocationClientManager.preciseRequest(), new LocationListener() {
                        @Override
                        public void onLocationChanged(@NonNull Location location) {
                            LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
                            deliverPreciseLocation(new SPTLocation(mContext, location));
                        }
                    }, Looper.getMainLooper());
        } catch (SecurityException e) {
            deliverPreciseLocation(null);
        }
    }
}

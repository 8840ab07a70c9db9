package com.lorveria;

import android.content.Context;

import com.lorveria.geodata.places.SPTPlaceCallbackConfig;

/**
 * The proximity SDK's test helpers for the place callbacks: set the user's home place by hand
 * (instead of waiting for the SDK to learn it from the visits), so that the home callbacks can be
 * tried where the device is.
 */
public class SPTTestPlacesCallbacks {

    public static void setHomePlaceAtLatLong(Context context, double latitude, double longitude) {
        ProximityManager.getInstance(context).setPlace(SPTPlaceCallbackConfig.PlaceType.HOME, latitude, longitude);
    }
}

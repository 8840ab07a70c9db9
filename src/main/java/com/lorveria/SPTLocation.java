package com.lorveria;

import android.content.Context;
import android.location.Location;

/**
 * A location as the proximity SDK keeps it in its preferences (SPTSharedPrefHelper stores lists of
 * them as Gson JSON): the fix's position, accuracy, time and provider.
 */
public class SPTLocation {

    private double latitude;
    private double longitude;
    private float accuracy;
    private long time;
    private String provider;

    public SPTLocation(Context context, Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
        this.accuracy = location.getAccuracy();
        this.time = location.getTime();
        this.provider = location.getProvider();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The fix's accuracy in meters. */
    public float getAccuracy() {
        return accuracy;
    }

    /** The fix's time in milliseconds. */
    public long getTime() {
        return time;
    }

    public String getProvider() {
        return provider;
    }
}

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

    /** The speed from the previous location, in km/h (0 below the SDK's least speed). */
    private float speed;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** The distance in meters to another location. */
    public float distanceTo(SPTLocation other) {
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, results);
        return results[0];
    }
}

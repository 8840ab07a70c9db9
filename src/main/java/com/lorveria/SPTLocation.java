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
        // The geo consents in force when the location was received go with it.
        if (context != null) {
            SPTCmpStorageInterfaceImpl consents = new SPTCmpStorageInterfaceImpl();
            this.consentGeoData = Boolean.TRUE.equals(consents.getGeoData(context));
            this.consentGeoMedia = Boolean.TRUE.equals(consents.getGeoMedia(context));
        }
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

    private boolean consentGeoData;
    private boolean consentGeoMedia;

    public boolean getConsentGeoData() {
        return consentGeoData;
    }

    public boolean getConsentGeoMedia() {
        return consentGeoMedia;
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

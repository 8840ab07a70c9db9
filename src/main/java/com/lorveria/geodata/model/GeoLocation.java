package com.lorveria.geodata.model;

import android.content.Context;
import android.location.Location;

/** A position of the user, or of a place, as the SDK compares them. */
public class GeoLocation {

    private final Location location;

    public GeoLocation(Context context, Location location) {
        this.location = location;
    }

    /** The distance in meters, or -1 when it can't be computed (no position). */
    public float distanceTo(GeoLocation other) {
        if (other == null || location == null || other.location == null) {
            return -1;
        }
        return location.distanceTo(other.location);
    }
}

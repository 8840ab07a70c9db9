package com.lorveria.core.places;

import com.lorveria.geodata.model.GeoLocation;

/** The user's places that the SDK knows: home and work (null while unknown). */
public class UserPlaces {

    private final GeoLocation home;
    private final GeoLocation work;

    public UserPlaces(GeoLocation home, GeoLocation work) {
        this.home = home;
        this.work = work;
    }

    public GeoLocation getHome() {
        return home;
    }

    public GeoLocation getWork() {
        return work;
    }
}

package com.lorveria.geodata;

import android.content.Context;

import com.lorveria.ProximityManager;
import com.lorveria.geodata.model.GeoCoordinate;
import com.lorveria.geodata.model.SPTVisit;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig;

/** The user's home and work places, which the place callbacks of ProximityManager watch. */
public class VisitManager {

    /** Sets the place of this kind (its at-place state starts unknown). */
    public void setPlaceLocation(Context context, SPTVisit.SPTVisitFilter filter, GeoCoordinate coordinate) {
        SPTPlaceCallbackConfig.PlaceType type = filter == SPTVisit.SPTVisitFilter.Work
                ? SPTPlaceCallbackConfig.PlaceType.WORK : SPTPlaceCallbackConfig.PlaceType.HOME;
        ProximityManager.getInstance(context).setPlace(type, coordinate.getLatitude(), coordinate.getLongitude());
    }
}

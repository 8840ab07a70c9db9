package com.lorveria;

import android.content.Context;
import android.location.Location;

import com.lorveria.geodata.model.GeoCoordinate;
import com.lorveria.geodata.model.SPTVisit;

/**
 * Lets the app give the user's home and work locations to the SDK.
 */
public final class HomeWorkLocationNotifier {

    /**
     * The single instance. The private constructor prevents any other.
     */
    public static final HomeWorkLocationNotifier INSTANCE = new HomeWorkLocationNotifier();

    private HomeWorkLocationNotifier() {

    }

    /**
     * Provides the home location to the sdk
     * @param context
     * @param location
     */
    public static void updateHomeLocation(Context context, Location location){
        INSTANCE.updateVisit(context, location, SPTVisit.SPTVisitFilter.Home);
    }


    /**
     * Provides the work location to the sdk
     * @param context
     * @param location
     */
    public static void updateWorkLocation(Context context, Location location){
        INSTANCE.updateVisit(context, location, SPTVisit.SPTVisitFilter.Work);
    }

    private void updateVisit(Context context, Location location, SPTVisit.SPTVisitFilter filter){

        // Only latitude and longitude are copied. Other fields of the Location are not passed on,
        // and location must not be null.
        ProximityManager proximityManager = ProximityManager.getInstance(context);
        GeoCoordinate coord = new GeoCoordinate();
           coord.setLongitude(location.getLongitude());
         coord.setLatitude(location.getLatitude());

        // The filter decides whether the home or the work place is set.
        proximityManager.mGeoDataManager.getVisitManager().setPlaceLocation(context, filter, coord) ;
    }



}

package com.lorveria.geodata.places;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorveria.core.places.UserPlaces;
import com.lorveria.geodata.model.GeoLocation;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig.PlaceTransition;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig.PlaceType;
import com.lorveria.helper.LogManager;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.LocalBroadcastProvider;

/**
 * The user's places (home, work) and the place callbacks that the app asked for, kept in the SDK's
 * preferences. Each location of the user is checked against the places (PlaceCallbackUtils' rules:
 * radius, hours, least gap): entering or leaving a place fires the callbacks of that type and
 * transition as the local broadcast PLACE_CALLBACK_ACTION (extras spt_type, spt_transition).
 */
public class PlacesManager {

    public static final String PLACE_CALLBACK_ACTION = "com.singlespot.broadcast.PLACE_CALLBACK";

    private static final String KEY_CALLBACKS = "spt_place_callbacks";

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public PlacesManager(Context context, SharedPreferences prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    /** The device's location setting is on. */
    static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        }
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    // Places

    /** Sets the position of the user's place of this type (home, work); its state starts unknown. */
    public void setPlace(PlaceType type, double latitude, double longitude) {
        prefs.edit()
                .putString("spt_place_" + type, latitude + "," + longitude)
                .remove("spt_at_" + type)
                .apply();
    }

    private GeoLocation getPlace(PlaceType type) {
        String place = prefs.getString("spt_place_" + type, null);
        if (place == null) {
            return null;
        }
        String[] latLong = place.split(",");
        Location location = new Location("places");
        location.setLatitude(Double.parseDouble(latLong[0]));
        location.setLongitude(Double.parseDouble(latLong[1]));
        return new GeoLocation(context, location);
    }

    public UserPlaces getUserPlaces() {
        return new UserPlaces(getPlace(PlaceType.HOME), getPlace(PlaceType.WORK));
    }

    public boolean isAtPlace(PlaceType type) {
        return prefs.getBoolean("spt_at_" + type, false);
    }

    public boolean isPlaceAvailable(PlaceType type) {
        return getPlace(type) != null;
    }

    // Place callbacks

    public CopyOnWriteArrayList<SPTPlaceCallbackConfig> getPlaceCallbacks() {
        String json = prefs.getString(KEY_CALLBACKS, null);
        List<SPTPlaceCallbackConfig> callbacks = json == null ? null
                : gson.<List<SPTPlaceCallbackConfig>>fromJson(json, new TypeToken<List<SPTPlaceCallbackConfig>>() { }.getType());
        return callbacks == null ? new CopyOnWriteArrayList<SPTPlaceCallbackConfig>() : new CopyOnWriteArrayList<>(callbacks);
    }

    /** Adds the callback, or updates the saved one of its type and transition (or ignores an unchanged one). */
    public SPTPlaceCallbackConfig.ConfAction setPlaceCallback(SPTPlaceCallbackConfig config) {
        CopyOnWriteArrayList<SPTPlaceCallbackConfig> callbacks = getPlaceCallbacks();
        SPTPlaceCallbackConfig.ConfAction action = PlaceCallbackUtils.resolveConfigAction(callbacks, config);
        if (action == SPTPlaceCallbackConfig.ConfAction.ADD) {
            callbacks.add(config);
        } else if (action == SPTPlaceCallbackConfig.ConfAction.UPDATE) {
            callbacks.remove(PlaceCallbackUtils.findMatchingConfig(callbacks, config));
            callbacks.add(config);
        }
        prefs.edit().putString(KEY_CALLBACKS, gson.toJson(callbacks)).apply();
        return action;
    }

    public void disableAllPlaceCallbacks() {
        prefs.edit().remove(KEY_CALLBACKS).apply();
    }

    /**
     * Checks a location of the user against the known places: a place entered or left (a first
     * location inside a place counts as entering it) fires the callbacks of that type and transition.
     */
    public void onLocation(Location location) {
        if (!PlaceCallbackUtils.isPlaceEnabled(context)) {
            return;
        }
        GeoLocation position = new GeoLocation(context, location);
        UserPlaces places = getUserPlaces();
        CopyOnWriteArrayList<SPTPlaceCallbackConfig> configs = getPlaceCallbacks();
        for (PlaceType type : new PlaceType[]{PlaceType.HOME, PlaceType.WORK}) {
            if (!isPlaceAvailable(type)) {
                continue;
            }
            boolean wasAt = isAtPlace(type);
            boolean inside = PlaceCallbackUtils.findTriggeredConfig(position, places, type, PlaceTransition.ENTER, configs) != null;
            prefs.edit().putBoolean("spt_at_" + type, inside).apply();
            if (inside != wasAt) {
                PlaceTransition transition = inside ? PlaceTransition.ENTER : PlaceTransition.EXIT;
                SPTPlaceCallbackConfig triggered = PlaceCallbackUtils.findTriggeredConfig(position, places, type, transition, configs);
                if (triggered != null) {
                    firePlaceCallback(triggered, configs);
                }
            }
        }
    }

    private void firePlaceCallback(SPTPlaceCallbackConfig conf, CopyOnWriteArrayList<SPTPlaceCallbackConfig> configs) {
        // Only a transition that the app asked for, inside its hours, and after its least gap.
        if (!PlaceCallbackUtils.hasConfig(conf.type, conf.transition, configs)
                || !PlaceCallbackUtils.isCurrentHourAllowed(conf)) {
            return;
        }
        String historyKey = "spt_last_event_" + conf.type + "_" + conf.transition;
        long last = prefs.getLong(historyKey, 0L);
        if (last > 0L && !PlaceCallbackUtils.isMinTimeElapsed(conf, new PlaceEventHistory(new Date(last)), false, configs)) {
            return;
        }
        prefs.edit().putLong(historyKey, System.currentTimeMillis()).apply();
        LogManager.debug("PlacesManager", "place callback: " + conf);
        LocalBroadcastProvider.getInstance(context).sendBroadcast(new Intent(PLACE_CALLBACK_ACTION)
                .putExtra("spt_type", conf.type)
                .putExtra("spt_transition", conf.transition));
    }
}

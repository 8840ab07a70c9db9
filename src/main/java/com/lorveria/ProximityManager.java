package com.lorveria;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorveria.geodata.GeoDataManager;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig;
import com.lorveria.metadata.ConfigManager;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig.PlaceTransition;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig.PlaceType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.LocalBroadcastProvider;

/**
 * The proximity SDK's running manager (ProximityKitApi and the LorveRia facade reach it through
 * getInstance): the SDK's activation, the location updates that it listens to while activated with
 * the location permission (delivered to SPTLocationReceiver, which hands them back here), the
 * user's places (home, work) and the place callbacks. Each location is checked against the places;
 * an enter or an exit that a callback asks for, inside its hours and after its least gap, goes out
 * as the local broadcast PLACE_CALLBACK_ACTION (extras spt_type, spt_transition) that the receivers
 * of registerPlaceBroadcastReceiver get. Its state lives in the SDK's own preferences.
 */
public final class ProximityManager implements SPTServiceRelauncherDelegate, SPTLocationReceiverDelegate {

    static final String PLACE_CALLBACK_ACTION = "com.singlespot.broadcast.PLACE_CALLBACK";
    static final String PREFS_NAME = "lorveria_proximity";

    private static final String KEY_ACTIVATED = "spt_activated";
    private static final String KEY_CALLBACKS = "spt_place_callbacks";
    private static final long LOCATION_INTERVAL_MS = 5 * 60 * 1000L;
    private static final float LOCATION_MIN_DISTANCE_M = 50f;

    private static ProximityManager instance;

    /** The user's places (home, work), which the app may give through HomeWorkLocationNotifier. */
    public final GeoDataManager mGeoDataManager = new GeoDataManager();

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    private boolean listening;

    private ProximityManager(Context context) {
        this.context = context;
        this.prefs = prefs(context);
    }

    /**
     * The manager of this application, created on first use (one per application: a new
     * application, as in a new process, gets a new one) and set as the SDK's running manager.
     */
    public static synchronized ProximityManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new ProximityManager(app);
            LorveRia.setProximityManager(instance);
        }
        return instance;
    }

    /** The running manager, or null before the SDK's initialisation. */
    static synchronized ProximityManager peekInstance(Context context) {
        return instance != null && instance.context == context.getApplicationContext() ? instance : null;
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Activation

    /** The stored activation flag; readable before the initialisation. */
    static boolean isActivated(Context context) {
        return prefs(context).getBoolean(KEY_ACTIVATED, false);
    }

    static void storeActivated(Context context, boolean activated) {
        prefs(context).edit().putBoolean(KEY_ACTIVATED, activated).apply();
    }

    /** Stores the flag and starts (or stops) listening to the location accordingly. */
    public void setActivated(Context context, boolean activated) {
        LogManager.internal("ProximityManager", "setActivated: " + activated, LogManager.Level.DEBUG);
        storeActivated(this.context, activated);
        updateListening();
    }

    /** The app's permissions changed (after a permission request): listening follows them. */
    public void updateAndroidPermissions(Context context, String[] permissions) {
        updateListening();
    }

    public void stop(Context context) {
        stopLocationUpdates();
    }

    @Override
    public boolean serviceRelauncherRelaunched() {
        updateListening();
        return listening;
    }

    boolean isListening() {
        return listening;
    }

    private boolean hasLocationPermission() {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void updateListening() {
        if (isActivated(context) && hasLocationPermission()) {
            startLocationUpdates();
        } else {
            stopLocationUpdates();
        }
    }

    private PendingIntent locationIntent() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The location service adds the location to the intent.
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(context, 0, new Intent(context, SPTLocationReceiver.class), flags);
    }

    private void startLocationUpdates() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || listening) {
            return;
        }
        String provider = locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER : LocationManager.PASSIVE_PROVIDER;
        try {
            locationManager.requestLocationUpdates(provider, LOCATION_INTERVAL_MS, LOCATION_MIN_DISTANCE_M, locationIntent());
            listening = true;
        } catch (SecurityException | IllegalArgumentException e) {
            LogManager.internal("ProximityManager", "no location updates: " + e.getMessage(), LogManager.Level.WARNING);
        }
    }

    private void stopLocationUpdates() {
        if (!listening) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(locationIntent());
        }
        listening = false;
    }

    // Places

    /** Sets the position of the user's place of this type (home, work); its state starts unknown. */
    public void setPlace(PlaceType type, double latitude, double longitude) {
        prefs.edit()
                .putString("spt_place_" + type, latitude + "," + longitude)
                .remove("spt_at_" + type)
                .apply();
    }

    /** The position of the user's place of this type, or null while the SDK knows none. */
    double[] getPlace(PlaceType type) {
        String place = prefs.getString("spt_place_" + type, null);
        if (place == null) {
            return null;
        }
        String[] latLong = place.split(",");
        return new double[]{Double.parseDouble(latLong[0]), Double.parseDouble(latLong[1])};
    }

    public boolean isAtPlace(PlaceType placeType) {
        return prefs.getBoolean("spt_at_" + placeType, false);
    }

    /** True when the SDK knows a place of this type, so that its callbacks can fire. */
    public boolean isPlaceCallbackAvailable(Context context, PlaceType placeType) {
        return getPlace(placeType) != null;
    }

    // Place callbacks

    List<SPTPlaceCallbackConfig> getPlaceCallbacks() {
        String json = prefs.getString(KEY_CALLBACKS, null);
        List<SPTPlaceCallbackConfig> callbacks = json == null ? null
                : gson.<List<SPTPlaceCallbackConfig>>fromJson(json, new TypeToken<List<SPTPlaceCallbackConfig>>() { }.getType());
        return callbacks == null ? new ArrayList<SPTPlaceCallbackConfig>() : callbacks;
    }

    /**
     * Saves the callback: it replaces the saved one of the same type, transition (and id, for
     * custom places), else it is added.
     */
    public SPTPlaceCallbackConfig.ConfAction setPlaceCallback(Context context, SPTPlaceCallbackConfig config) {
        List<SPTPlaceCallbackConfig> callbacks = getPlaceCallbacks();
        SPTPlaceCallbackConfig.ConfAction action = SPTPlaceCallbackConfig.ConfAction.ADD;
        for (int i = 0; i < callbacks.size(); i++) {
            SPTPlaceCallbackConfig saved = callbacks.get(i);
            if (saved.type == config.type && saved.transition == config.transition && saved.id == config.id) {
                callbacks.set(i, config);
                action = SPTPlaceCallbackConfig.ConfAction.UPDATE;
                break;
            }
        }
        if (action == SPTPlaceCallbackConfig.ConfAction.ADD) {
            callbacks.add(config);
        }
        prefs.edit().putString(KEY_CALLBACKS, gson.toJson(callbacks)).apply();
        return action;
    }

    public void disableAllPlaceCallbacks(Context context) {
        prefs.edit().remove(KEY_CALLBACKS).apply();
    }

    @Override
    public void onReceiveLocation(SPTLocationReceiver receiver, Location location) {
        onLocation(location, System.currentTimeMillis());
    }

    /**
     * Checks the location against the known places: a place entered or left (a first location
     * inside a place counts as entering it) fires the callbacks of that type and transition.
     */
    void onLocation(Location location, long now) {
        if (!isActivated(context)) {
            return;
        }
        for (PlaceType type : new PlaceType[]{PlaceType.HOME, PlaceType.WORK}) {
            double[] place = getPlace(type);
            if (place == null) {
                continue;
            }
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), place[0], place[1], distance);
            boolean wasAt = prefs.getBoolean("spt_at_" + type, false);
            boolean inside = distance[0] <= radius(type);
            prefs.edit().putBoolean("spt_at_" + type, inside).apply();
            if (inside && !wasAt) {
                firePlaceCallbacks(type, PlaceTransition.ENTER, now);
            } else if (!inside && wasAt) {
                firePlaceCallbacks(type, PlaceTransition.EXIT, now);
            }
        }
    }

    /** The largest radius that a callback of this type asks for, else the SDK's PLACE_DISTANCE_MAX (meters). */
    private int radius(PlaceType type) {
        int radius = 0;
        for (SPTPlaceCallbackConfig config : getPlaceCallbacks()) {
            if (config.type == type && config.distance != null) {
                radius = Math.max(radius, config.distance);
            }
        }
        return radius > 0 ? radius : ConfigManager.getInt("PLACE_DISTANCE_MAX");
    }

    private void firePlaceCallbacks(PlaceType type, PlaceTransition transition, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        for (SPTPlaceCallbackConfig config : getPlaceCallbacks()) {
            if (config.type != type || config.transition != transition) {
                continue;
            }
            // Only inside the callback's hours [after, before), and once per least gap.
            if (hour < config.afterHourOfTheDay || hour >= config.beforeHourOfTheDay) {
                continue;
            }
            String lastKey = "spt_last_event_" + type + "_" + transition + "_" + config.id;
            long last = prefs.getLong(lastKey, 0L);
            if (last > 0L && now - last < config.minHoursBetweenEvents * 3600000L) {
                continue;
            }
            prefs.edit().putLong(lastKey, now).apply();
            Intent intent = new Intent(PLACE_CALLBACK_ACTION)
                    .putExtra("spt_type", type)
                    .putExtra("spt_transition", transition);
            LogManager.internal("ProximityManager", "place callback: " + config, LogManager.Level.DEBUG);
            LocalBroadcastProvider.getInstance(context).sendBroadcast(intent);
        }
    }
}

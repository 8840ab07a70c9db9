package com.lorveria;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.lorveria.geodata.GeoDataManager;
import com.lorveria.geodata.places.PlacesManager;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig.PlaceType;


/**
 * The proximity SDK's running manager (ProximityKitApi and the LorveRia facade reach it through
 * getInstance): the SDK's activation, the location updates that it listens to while activated with
 * the location permission (delivered to SPTLocationReceiver, which hands them back here), and the
 * user's places with their callbacks (PlacesManager), which each location goes to. Its state lives
 * in the SDK's own preferences.
 */
public final class ProximityManager implements SPTServiceRelauncherDelegate, SPTLocationReceiverDelegate {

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
    private final PlacesManager placesManager;
    private boolean listening;

    private ProximityManager(Context context) {
        this.context = context;
        this.prefs = prefs(context);
        this.placesManager = new PlacesManager(context, prefs);
        // The SDK keeps the battery level in its preferences (BatteryInfoReceiver), from its start on.
        context.registerReceiver(new BatteryInfoReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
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
        placesManager.setPlace(type, latitude, longitude);
    }

    public boolean isAtPlace(PlaceType placeType) {
        return placesManager.isAtPlace(placeType);
    }

    /** True when the SDK knows a place of this type, so that its callbacks can fire. */
    public boolean isPlaceCallbackAvailable(Context context, PlaceType placeType) {
        return placesManager.isPlaceAvailable(placeType);
    }

    public SPTPlaceCallbackConfig.ConfAction setPlaceCallback(Context context, SPTPlaceCallbackConfig config) {
        return placesManager.setPlaceCallback(config);
    }

    public void disableAllPlaceCallbacks(Context context) {
        placesManager.disableAllPlaceCallbacks();
    }

    /** Each location, while the SDK is activated, goes to the places. */
    @Override
    public void onReceiveLocation(SPTLocationReceiver receiver, Location location) {
        if (isActivated(context)) {
            placesManager.onLocation(location);
        }
    }
}

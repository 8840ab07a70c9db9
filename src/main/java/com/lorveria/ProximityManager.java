package com.lorveria;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.lorveria.cmp.CmpManager;
import com.lorveria.consents.ConsentsManager;
import com.lorveria.device.DeviceDataManager;
import com.lorveria.geodata.GeoDataManager;
import com.lorveria.geodata.places.PlacesManager;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig.PlaceType;
import com.lorveria.iab.ConsentStorage2;
import com.lorveria.iab.IabConsentReader;
import com.lorveria.metadata.ErrorEntry;
import com.lorveria.network.ApiManager;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.LocalBroadcastProvider;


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
            // Consents that the app gave the newer API (ProximityKitApi) before the initialisation.
            if (ConsentsManager.hasPreInitValues()) {
                instance.consentsManager();
            }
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

    // The newer SDK's API (ProximityKitApi): its consent platform, consents, departments, permissions

    private static final String KEY_DEPARTMENT = "spt_department";
    private static final String KEY_DEPARTMENT_BROADCASTS = "spt_department_broadcasts";
    private static final int PERMISSIONS_REQUEST_CODE = 4350;

    private ConsentsManager consentsManager;
    private ApiManager apiManager;
    private CmpManager cmpManager;
    private LorveRia.CMPEventsHandler cmpEventsHandler;
    private LorveRia.GeoDataHandler geoDataHandler;
    private Location lastLocation;

    /** The SDK's consents, with the app's consents given before the initialisation applied. */
    synchronized ConsentsManager consentsManager() {
        if (consentsManager == null) {
            consentsManager = new ConsentsManager(context, new ConsentStorage2(), new ConsentsManager.ConsentChangeListener() {
                @Override
                public void executeWhenPreferenceHasChanged(Context context) {
                    LogManager.internal("ProximityManager", "consents changed", LogManager.Level.DEBUG);
                }
            });
            consentsManager.applyPreInitValues(context);
        }
        return consentsManager;
    }

    private synchronized ApiManager apiManager() {
        if (apiManager == null) {
            apiManager = new ApiManager(context, new DeviceDataManager(context).getSptId());
        }
        return apiManager;
    }

    private synchronized CmpManager cmpManager() {
        if (cmpManager == null) {
            cmpManager = new CmpManager(context, consentsManager(), apiManager(), new CmpManager.CmpManagerListener() {
                @Override
                public void cmpManagerCompletion(Context context) {
                }

                @Override
                public void cmpManagerUpdatedConsents(Context context, boolean manual) {
                }
            });
            cmpManager.setCmpEventsHandler(cmpEventsHandler);
        }
        return cmpManager;
    }

    public void setCmpEventsHandler(LorveRia.CMPEventsHandler handler) {
        cmpEventsHandler = handler;
        if (cmpManager != null) {
            cmpManager.setCmpEventsHandler(handler);
        }
    }

    /** The consents that the app got before (another CMP), when the CMP has none yet. */
    public void setPreviousConsents(Context context, JSONObject vendorConsents, JSONObject purposeConsents) {
        cmpManager().migrateLegacyCmp(context, vendorConsents, purposeConsents);
    }

    /**
     * The consent page on demand; without the server's config yet, the request is remembered and
     * the config asked for: the page shows once it arrives.
     */
    public boolean startCmp(Activity activity) {
        CmpManager cmp = cmpManager();
        boolean shown = cmp.startCmp(activity, CmpManager.CmpDisplayType.onDemand);
        if (!shown && cmp.getServerConfig() == null) {
            cmp.fetchServerConfig(activity, apiManager());
        }
        return shown;
    }

    /** The consent page with the user's consents, to change them. */
    public boolean openCmpSettings(Activity activity) {
        return cmpManager().startCmp(activity, CmpManager.CmpDisplayType.settings);
    }

    public void setVendorConsent(Context context, boolean consent) {
        consentsManager().setSinglespotConsent(context, consent);
    }

    public boolean isConsentGivenForPurposeStack(Context context, int stackId) {
        return new IabConsentReader().isPurposeStackConsentGiven(stackId, context);
    }

    public void setGeoDataHandler(LorveRia.GeoDataHandler handler) {
        geoDataHandler = handler;
    }

    /** Asks for the location permission; @return false when the app has it already. */
    public boolean requestLocationPermissions(Activity activity) {
        if (hasLocationPermission()) {
            return false;
        }
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                PERMISSIONS_REQUEST_CODE);
        return true;
    }

    /** The department of the last location (null without one, or when the server knows none). */
    public void getDepartment(Context context, final LorveRia.Departments.DepartmentCallback callback) {
        Location location = lastLocation;
        if (location == null) {
            callback.onDepartment(null);
            return;
        }
        apiManager().findAreas(context, location.getLatitude(), location.getLongitude(), new ApiManager.ApiCallback() {
            @Override
            public void onSuccess(Context context, JSONObject root) {
                callback.onDepartment(departmentOf(root));
            }

            @Override
            public void onFailure(Context context) {
                callback.onDepartment(null);
            }

            @Override
            public void onError(Context context, ErrorEntry error) {
                callback.onDepartment(null);
            }
        });
    }

    /** The code of the first area of type "department" of the areas API's answer ({"areas": [...]}). */
    static String departmentOf(JSONObject root) {
        JSONArray areas = root.optJSONArray("areas");
        for (int i = 0; areas != null && i < areas.length(); i++) {
            JSONObject area = areas.optJSONObject(i);
            if (area != null && "department".equals(area.optString("type"))) {
                return area.optString("code", null);
            }
        }
        return null;
    }

    /** The next maxBroadcastCount department changes go out as local broadcasts. */
    public void setDepartmentChangeCallback(Context context, int maxBroadcastCount) {
        prefs.edit().putInt(KEY_DEPARTMENT_BROADCASTS, maxBroadcastCount).apply();
    }

    private void checkDepartment() {
        if (prefs.getInt(KEY_DEPARTMENT_BROADCASTS, 0) <= 0) {
            return;
        }
        getDepartment(context, new LorveRia.Departments.DepartmentCallback() {
            @Override
            public void onDepartment(String department) {
                int remaining = prefs.getInt(KEY_DEPARTMENT_BROADCASTS, 0);
                if (department == null || remaining <= 0 || department.equals(prefs.getString(KEY_DEPARTMENT, null))) {
                    return;
                }
                prefs.edit().putString(KEY_DEPARTMENT, department).putInt(KEY_DEPARTMENT_BROADCASTS, remaining - 1).apply();
                LocalBroadcastProvider.getInstance(context).sendBroadcast(
                        new Intent(LorveRia.Departments.DEPARTMENT_CALLBACK_ACTION).putExtra(LorveRia.Departments.EXTRA_DEPARTMENT, department));
            }
        });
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

    private PendingIntent locationIntent(int flags) {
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
            locationManager.requestLocationUpdates(provider, LOCATION_INTERVAL_MS, LOCATION_MIN_DISTANCE_M, locationIntent(PendingIntent.FLAG_UPDATE_CURRENT));
            listening = true;
        } catch (SecurityException | IllegalArgumentException e) {
            LogManager.internal("ProximityManager", "no location updates: " + e.getMessage(), LogManager.Level.WARNING);
        }
    }

    private void stopLocationUpdates() {
        // Updates asked for in an earlier process go on until they are removed.
        if (!listening && locationIntent(PendingIntent.FLAG_NO_CREATE) == null) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(locationIntent(PendingIntent.FLAG_UPDATE_CURRENT));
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
            lastLocation = location;
            if (geoDataHandler != null) {
                geoDataHandler.onLocation(location);
            }
            checkDepartment();
        }
    }
}

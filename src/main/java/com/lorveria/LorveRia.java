package com.lorveria;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;

import com.lorveria.device.SdkConfigState;
import com.lorveria.geodata.places.PlacesManager;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig;

import unnamed.LocalBroadcastProvider;

/**
 * The proximity SDK's public types: how it asks for the location and how its consent platform
 * shows, and the events that the host app gets from the consent platform; and its facade for the
 * host app: initialisation, activation, the geo consents, the permissions and the place callbacks
 * (ProximityManager does the work).
 */
public class LorveRia {

    /** When the SDK asks for the location permission. */
    public enum LocationRequestMode {
        unknown, onDemand, serverBased
    }

    /** When the SDK's consent platform shows: never (another CMP), at launch, on demand. */
    public enum CmpMode {
        unknown, notCmp, atLaunch, onDemand
    }

    /** Events of the consent platform. */
    public interface CMPEventsHandler {
        void onCMPDisplay();

        void onCMPSettingsDisplay();

        void onCMPSettingsClose();

        void onCMPCompletion(boolean completed, Error error);

        void onCMPConsentsChanged();

        /** A handler that ignores every event. */
        CMPEventsHandler NULL = new CMPEventsHandler() {
            @Override public void onCMPDisplay() { }
            @Override public void onCMPSettingsDisplay() { }
            @Override public void onCMPSettingsClose() { }
            @Override public void onCMPCompletion(boolean completed, Error error) { }
            @Override public void onCMPConsentsChanged() { }
        };
    }

    /** Gets each location that the SDK receives while activated (ProximityKitApi.setGeoDataHandlers2). */
    public interface GeoDataHandler {
        void onLocation(Location location);
    }

    /**
     * The French department that the device is in, from the SDK's areas API; its changes go out
     * as the local broadcast DEPARTMENT_CALLBACK_ACTION (extra EXTRA_DEPARTMENT).
     */
    public static class Departments {
        public static final String DEPARTMENT_CALLBACK_ACTION = "com.singlespot.broadcast.DEPARTMENT_CALLBACK";
        public static final String EXTRA_DEPARTMENT = "spt_department";

        public interface DepartmentCallback {
            /** The department's code, or null when it is not known. */
            void onDepartment(String department);
        }
    }

    /**
     * The running proximity manager: it relaunches on boot (SPTServiceRelauncher) and receives
     * the location broadcasts (SPTLocationReceiver). Null until the SDK has been initialised.
     */
    private static volatile Object sProximityManager;

    @SuppressWarnings("unchecked")
    public static <T extends SPTServiceRelauncherDelegate & SPTLocationReceiverDelegate> T getProximityManager(Context context) {
        return (T) sProximityManager;
    }

    /** Set by the SDK's initialisation once its proximity manager exists (null to clear it). */
    public static <T extends SPTServiceRelauncherDelegate & SPTLocationReceiverDelegate> void setProximityManager(T proximityManager) {
        sProximityManager = proximityManager;
    }

    private static final String KEY_GEO_MEDIA_CONSENT = "spt_geo_media_consent";
    private static final String KEY_GEO_DATA_CONSENT = "spt_geo_data_consent";

    /**
     * Stores the modes and starts the proximity manager (the running manager from now on), with
     * its relaunch on boot; it listens to the location once activated with the permission.
     */
    public static synchronized void init(Context context, LocationRequestMode locationRequestMode, CmpMode cmpMode) {
        SdkConfigState.setLocationRequestMode(context, locationRequestMode);
        SdkConfigState.setCmpMode(context, cmpMode);
        ProximityManager manager = ProximityManager.getInstance(context);
        SPTServiceRelauncher.init(context.getApplicationContext());
        manager.serviceRelauncherRelaunched();
    }

    /** The SDK's activation state (stored: it holds before the initialisation too). */
    public static boolean isActivated(Context context) {
        return ProximityManager.isActivated(context);
    }

    public static void activate(Context context) {
        setActivated(context, true);
    }

    public static void deactivate(Context context) {
        setActivated(context, false);
    }

    /** Through the manager once initialised; before that, only the stored flag. */
    private static void setActivated(Context context, boolean activated) {
        ProximityManager manager = ProximityManager.peekInstance(context);
        if (manager != null) {
            manager.setActivated(context, activated);
        } else {
            ProximityManager.storeActivated(context, activated);
        }
    }

    /** The user's consent to geolocated advertising; @return true if it was applied. */
    public static boolean setGeoMediaConsent(Context context, boolean consent) {
        return setConsent(context, KEY_GEO_MEDIA_CONSENT, consent);
    }

    /** The user's consent to the collection of location data; @return true if it was applied. */
    public static boolean setGeoDataConsent(Context context, boolean consent) {
        return setConsent(context, KEY_GEO_DATA_CONSENT, consent);
    }

    private static boolean setConsent(Context context, String key, boolean consent) {
        // While the SDK's own consent platform runs, the host app's consents are ignored.
        if (SdkConfigState.isCmpEnabled(context)) {
            return false;
        }
        ProximityManager.prefs(context).edit().putBoolean(key, consent).apply();
        return true;
    }

    /** The app's answer to a permission request; @return false before the initialisation. */
    public static boolean updatePermission(Activity activity, String[] permissions) {
        ProximityManager manager = ProximityManager.peekInstance(activity);
        if (manager == null) {
            LogManager.internal("LorveRia", "updatePermission called before initialisation", LogManager.Level.ERROR);
            return false;
        }
        manager.updateAndroidPermissions(activity, permissions);
        return true;
    }

    /** A callback when the user arrives at home (the config's type and transition are forced). */
    public static void setEnterHomeCallback(Context context, SPTPlaceCallbackConfig config) {
        if (config == null) {
            config = SPTPlaceCallbackConfig.getDefaultConfig();
        }
        config.setType(SPTPlaceCallbackConfig.PlaceType.HOME);
        config.setTransition(SPTPlaceCallbackConfig.PlaceTransition.ENTER);
        ProximityManager.getInstance(context).setPlaceCallback(context, config);
    }

    public static void disableAllPlaceCallbacks(Context context) {
        ProximityManager.getInstance(context).disableAllPlaceCallbacks(context);
    }

    public static boolean isAtHome(Context context) {
        return ProximityManager.getInstance(context).isAtPlace(SPTPlaceCallbackConfig.PlaceType.HOME);
    }

    public static boolean isHomePlaceAvailable(Context context) {
        return ProximityManager.getInstance(context).isPlaceCallbackAvailable(context, SPTPlaceCallbackConfig.PlaceType.HOME);
    }

    /** The receiver gets the place callbacks (local broadcasts; extras spt_type, spt_transition). */
    public static void registerPlaceBroadcastReceiver(Context context, BroadcastReceiver placeBroadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PlacesManager.PLACE_CALLBACK_ACTION);
        LocalBroadcastProvider.getInstance(context).registerReceiver(placeBroadcastReceiver, intentFilter);
    }
}

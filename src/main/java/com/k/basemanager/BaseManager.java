/*
 * Ties beacon region monitoring and ranging to the app's activity lifecycle, privacy consent and
 * location permissions. The constructor validates the credentials, registers lifecycle callbacks
 * and creates two executors. Config, logger, event bus and privacy manager arrive later through
 * setters, and the beacon manager itself is created only when startMonitoring's analytics future
 * succeeds. Lifecycle callbacks count resumed activities to switch the beacon manager between
 * foreground and background scanning, while region enter, exit and range callbacks forward events
 * to the analytics manager. Consent events from the event bus start or stop monitoring, and a
 * granted coarse location permission starts it too.
 */
package com.k.basemanager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.Keep;

import com.google.common.collect.ImmutableSet;
import com.k.basemanager.Analytics.AnalyticsManager;
import com.k.basemanager.EventBus.NetworkEvent;
import com.k.basemanager.EventBus.PrivacyEvent;
import com.k.basemanager.EventBus.QueueEvent;
import com.k.basemanager.OkHttp.Client.HistoryHttpClient;
import com.k.basemanager.Privacy.PrivacyManagerV2;
import com.k.basemanager.SdkParameter.SdkParametersManager;
import com.k.basemanager.Utils.NetworkChecker;
import com.k.basemanager.Utils.Utils;
import com.k.basemanager.Utils.WiFiStateChecker;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.BeaconManager;

import com.google.common.eventbus.Subscribe;
import androidx.core.app.ActivityCompat;
import com.google.common.eventbus.EventBus;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.RegionBootstrap;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.Futures;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconParser;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.ListeningExecutorService;

/**
 * Base class of the library.
 * This is where the Beacon Manager is created.
 */
@Keep
public abstract class BaseManager implements Application.ActivityLifecycleCallbacks, BaseManagerInterface, RangeNotifier, BootstrapNotifier {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * results carrying any other code are ignored there.
     */
    public static final int K_PERMISSIONS_REQUEST_CODE = 333;
    //DEBUG MODE WITH PROD BUILD
    protected boolean mProdDebug = false;
    protected Application mApp;
    protected Config config = null;
    protected EventBus mEventBus = null;
    protected Logger mLogger = null;
    protected AnalyticsManager mAnalyticsManager = null;
    protected PrivacyManagerV2 mPrivacyManager;
    /**
     * Resolved into mAnalyticsManager inside startMonitoring, so it must be assigned before
     * startMonitoring is called.
     */
    protected ListenableFuture mAnalyticsManagerFuture;
    /**
     * Awaited by eraseClientHistory before the history clean-up can run.
     */
    protected ListenableFuture mHistoryClientFuture;
    protected SdkParametersManager mSdkParametersManager = null;
    /**
     * startMonitoring returns early while this is null, and it is the notifier handed to
     * RegionBootstrap, so region enter and exit callbacks reach this instance.
     */
    protected static BaseManager mInstance;
    /**
     * Two-thread pool on which the future callbacks of startMonitoring and eraseClientHistory run,
     * so beacon setup happens off the caller's thread.
     */
    protected ListeningExecutorService mDagguerExecutor;
    /**
     * Holds an optional ManagerListener; startup failures are reported through its onError only
     * when one is present.
     */
    Optional mListener;
    
    BeaconManager mBeaconManager;
    /**
     * Used only to schedule the return to background mode after foreground ranging starts.
     */
    private ScheduledExecutorService mSchedulerExecutor;
    private boolean mVisible = false;
    /**
     * Raised on each resume and lowered on each pause; any positive value counts as foreground in
     * isAppInForeground.
     */
    private int mActiveActivityCount = 0;
    /**
     * Replaced on every successful startMonitoring, after the previous instance has been
     * unregistered.
     */
    NetworkChecker mNetworkReceiver;
    WiFiStateChecker mWiFiStateChecker;
    /**
     * Most recent activity seen in onActivityCreated, onActivityStarted or onActivityResumed;
     * absent until one of these runs.
     */
    private Optional mLastKnownActivity;


    /**
     * Base manager constructor.
     *
     * @param application your application
     * @param secret      your app secret
     */
    public BaseManager(Application application, String secret, String token, BaseManagerInterface.ManagerListener listener) {
        // The null checks come first so the length check below cannot call length() on null.
        if (secret == null || token == null) {
            throw new IllegalArgumentException("Secret or appToken MUST not be empty");
        }
        // Only the secret is checked; a 31- or 33-character secret throws here, while the token's
        // length is not checked.
        if (secret.length() != 32) {
            throw new IllegalArgumentException("Bad secret length, you might have inverted token and secret.");
        }

        // Optional.of throws NullPointerException for a null application, so construction fails
        // before any callback is registered.
        mApp = (Application) Optional.of(application).get();

        mLastKnownActivity = Optional.absent();

        mListener = Optional.fromNullable(listener);

        // From here lifecycle callbacks can fire before setLogger runs, which is why most of them
        // check mLogger for null first.
        mApp.registerActivityLifecycleCallbacks(this);

        this.mDagguerExecutor = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(2));

        this.mSchedulerExecutor = Executors.newScheduledThreadPool(2);

    }

    /**
     * Check if monitored regions have changed from recorded ones and clean BeaconManager.
     */
    final void cleanRegions(ImmutableSet<String> regions, BeaconManager bm) {
        // Keyed by the region's first identifier, and only regions whose unique id contains
        // "k.region" are collected; other monitored regions are left alone.
        HashMap<String, Region> monitoredRegions = new HashMap<String, Region>();
        for (Region region : bm.getMonitoredRegions()) {
            if (region.getUniqueId().contains("k.region")) {
                monitoredRegions.put(region.getId1().toString(), region);
            }
        }

        // Removing every configured id leaves just the regions no longer wanted: monitored A and B
        // with configured B and C leaves A, which is then stopped.
        for (Object beaconId : regions) {
            monitoredRegions.remove((String) beaconId);
        }
        for (Region region : monitoredRegions.values()) {
            mLogger.i("stop monitoring for region " + region.getUniqueId());
            try {
                // Monitoring is stopped through mBeaconManager, not through the bm argument.
                mBeaconManager.stopMonitoringBeaconsInRegion(region);
            } catch (RemoteException e) {
                // A failure is only logged and the loop carries on with the next region.
                mLogger.e("Failed to unregister region " + region.getUniqueId());
            }
        }
    }

    private void eraseClientHistory(HistoryHttpClient.HistoryHttpClientListener listener) {
        // The erase runs only after the history client future resolves; HistoryEraseCallback
        // handles both outcomes on mDagguerExecutor.
        Futures.addCallback(mHistoryClientFuture, new HistoryEraseCallback(listener), mDagguerExecutor);
    }

    /**
     * Start ranging region
     */
    private void startRangingRegion(Region region) {
        try {
            if (this.mLogger != null) {
                this.mLogger.i("Start ranging region: " + region.getUniqueId());
            }
             // Ranging results come back through didRangeBeaconsInRegion, since this object is
             // registered as range notifier in startMonitoring.
             this.mBeaconManager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            this.mLogger.e("Cannot range region: " + region.getUniqueId());
            e.printStackTrace();
        }

    }

    /**
     * Stop ranging region
     */
    private void stopRangingRegion(Region region) {
        // Without a beacon manager nothing is ranging, so the call only warns and returns.
        if (mBeaconManager == null) {
            mLogger.w("Manager is null");
            return;
        }
        try {
            if (this.mLogger != null) {
                this.mLogger.i("Stop ranging region: " + region.getUniqueId());
            }
            mBeaconManager.stopRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stop ranging
     */
    private void stopRangingRegions() {
        if (mBeaconManager == null) {
            mLogger.w("Manager is null");
            return;
        }
        // Walks the monitored regions, so only regions currently monitored have their ranging
        // stopped.
        for (Region region : mBeaconManager.getMonitoredRegions()) {
            try {
                if (this.mLogger != null) {
                    this.mLogger.i("Stop ranging region: " + region.getUniqueId());
                }
                mBeaconManager.stopRangingBeaconsInRegion(region);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Event bus callbacks
     */
    @Subscribe
    public void ConsentChangeEvent(PrivacyEvent baseEvent) {
        // Only the exact text "yes" starts monitoring; any other event data stops it.
        if (baseEvent.getEventData().equals("yes")) {
            mLogger.i("Received privacy event: consent was given");
            startMonitoring();
        } else {
            mLogger.i("Received privacy event: consent was withdrawed");
            stopMonitoring();
        }
    }

    @Subscribe
    public void NetworkChangeEvent(NetworkEvent baseEvent) {
        // Network events are only logged here; no scanning state changes.
        mLogger.i("Received network event " + baseEvent.getEventData() + " signal in " + this.getClass().getName() + " class");
    }

    @Subscribe
    public void QueueChangeEvent(QueueEvent baseEvent) {
        // Only the "cancel" signal is logged; other queue events are dropped silently.
        if (baseEvent.getEventData().equals("cancel")) {
            mLogger.i("Received " + baseEvent.getEventData() + " signal in " + this.getClass().getName() + " class");
        }
    }

    /**
     * Ask required permissions for the manager
     * Without those permissions the manager will not be able to work.
     */
    @Override
    public void askPermissions(Activity activity) {
        askPermissions(activity, null);
    }

    @Override
    public void askPermissions(Activity activity, List extraPermissions) {
        // Runtime permission requests exist from Android 6.0 (API 23); older versions grant
        // permissions at install, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] requestedPermissions = getRequiredPermissions(activity, extraPermissions);
            // No system dialog is shown when location is already granted and no extra permissions
            // were passed.
            if (requestedPermissions.length > 0) {
                ActivityCompat.requestPermissions(activity, requestedPermissions, K_PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    protected final boolean canRun() {
        // JELLY_BEAN_MR2 is API 18, the first level with Bluetooth LE support in the platform.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mLogger.e("Cannot start beacon manager: api must be greater than 18");
            if (mListener.isPresent()) {
                ((ManagerListener) mListener.get()).onError("Cannot start beacon manager: api must be greater than 18");
            }
            return false;
        }
        // A simulator passes even without a BLE chip; it is only warned about below.
        if (!config.hasBLE() && !Utils.isSimulator()) {
            mLogger.e("Cannot start beacon manager: missing BLE chip");
            if (mListener.isPresent()) {
                ((ManagerListener) mListener.get()).onError("Cannot start beacon manager: missing BLE chip");
            }
            return false;
        }
        if (Utils.isSimulator()) {
            mLogger.w("Application cannot run on the simulator");
        }

        return true;
    }

    /**
     * Region monitoring and ranging callbacks
     */
    @Override
    public void didDetermineStateForRegion(int state, Region region) {
        // state 1: inside the region
        if (state == 1) {
            if (this.mLogger != null) {
                mLogger.d("Inside region: " + region.getUniqueId());
            }
            try {
                // Ranging starts only for the inside state; any other state value is ignored.
                mBeaconManager.startRangingBeaconsInRegion(region);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void didEnterRegion(Region region) {
        if (this.mLogger != null) {
            mLogger.i("Enter region: " + region.getUniqueId());
        }
        // The enter event is sent with no location, then ranging begins for that region.
        mAnalyticsManager.sendAnalyticsEvent("region_event", "enter_region", region.getUniqueId(), region, (Location) (null));
        startRangingRegion(region);
    }

    @Override
    public void didExitRegion(Region region) {
        if (this.mLogger != null) {
            mLogger.i("Exit region: " + region.getUniqueId());
        }
        // Exit only sends the analytics event; ranging for the region is not stopped here.
        mAnalyticsManager.sendAnalyticsEvent("region_event", "exit_region", region.getUniqueId(), region, (Location) (null));
    }

    @Override
    public void didRangeBeaconsInRegion(Collection beacons, Region region) {
        // An empty scan is only logged at debug level and sends no analytics.
        if (beacons.isEmpty()) {
            mLogger.d("didRangeBeacons with no beacons");
        } else {
            for (Iterator i = beacons.iterator(); i.hasNext(); ) {
                Beacon beacon = (Beacon) i.next();
                // One found_beacon event per beacon, carrying the distance as text (for example
                // "2.5", with -1.0 as fallback) and the device location or null.
                mAnalyticsManager.sendAnalyticsEvent("beacon_event", "found_beacon", String.valueOf(Optional.fromNullable(Double.valueOf(beacon.getDistance())).or(Double.valueOf(-1.0))), beacon, (Location) Utils.getLocation(mApp.getApplicationContext()).orNull());
            }
        }
    }

    @Override
    public Context getApplicationContext() {
        return mApp.getApplicationContext();
    }

    protected Optional getLastKnownActivity() {
        return mLastKnownActivity;
    }

    /**
     * Returns the permissions needed to ask for
     *
     * @return String[]
     */
    @Override
    public String[] getRequiredPermissions(Activity activity) {
        return getRequiredPermissions(activity, null);
    }

    @Override
    public String[] getRequiredPermissions(Activity activity, List extraPermissions) {
        // A set removes duplicates: extras that already contain ACCESS_FINE_LOCATION yield it once
        // when it is also missing.
        Set<String> permissions = new HashSet<>();

        if (extraPermissions != null) permissions.addAll(extraPermissions);

        if (!Utils.hasCoarseLocation(mApp.getApplicationContext())) {
            if (config.isDebugBuild()) {
                mLogger.i("should ask ACCESS_COARSE_LOCATION permission");
            }
            // Each location permission is added only when not yet held, so the array is empty once
            // both are granted and no extras were passed.
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (!Utils.hasFineLocation(mApp.getApplicationContext())) {
            if(config.isDebugBuild()) {
                mLogger.i("should ask ACCESS_FINE_LOCATION permission");
            }
            permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // Order follows HashSet iteration, not the order in which permissions were added.
        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * Check that the location permissions have been granted.
     */
    public final boolean hasLocationPermissions() {
        // Below Android 6.0 this always returns true, since permissions were granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Utils.hasLocationAllowed(mApp.getApplicationContext())) {
                mLogger.e("Cannot start beacon manager: location permissions not granted");
                if (mListener.isPresent()) {
                    ((ManagerListener) mListener.get()).onError("Cannot start beacon manager: location permissions not granted");
                }
                return false;
            }
            // From Android 10 a missing background location grant only logs a warning; the method
            // still returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Utils.hasBackgroundLocation(mApp.getApplicationContext())) {
                mLogger.w("Background location permission not granted, app won't be able to work correctly in background");
            }
        }

        return true;
    }

    @Override
    @Deprecated
    public final boolean hasTrackingEnabled() {
        mLogger.w("hasTrackingEnabled has been deprecated, please use hasTrackingGeodataEnabled or hasTrackingGeomediaEnabled.");
        // True when either the geodata or the geomedia consent is held.
        return mPrivacyManager.hasConsentGeoData() || mPrivacyManager.hasConsentGeoMedia();
    }

    @Override
    public final boolean hasTrackingGeodataEnabled() {
        return mPrivacyManager.hasConsentGeoData();
    }

    @Override
    public final boolean hasTrackingGeomediaEnabled() {
        return mPrivacyManager.hasConsentGeoMedia();
    }

    /**
     * Check if the app is in foreground
     *
     * @return boolean
     */
    protected final boolean isAppInForeground() {
        return mActiveActivityCount > 0;
    }

    /**
     * Implementation of activity lifecycle callbacks
     * See android doc to understand more
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (this.mLogger != null) {
            mLogger.d("Activity created");
        }
        // Created, started and resumed all overwrite the last known activity with the newest one.
        mLastKnownActivity = Optional.of(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (this.mLogger != null) {
            mLogger.d("Activity destroyed");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The count can drop to zero or below before the beacon manager exists; background mode is
        // only set when it does exist.
        --mActiveActivityCount;

        if (this.mLogger != null) {
            mLogger.d("Activity paused");
        }
        if (mBeaconManager != null && mActiveActivityCount <= 0) {
            mLogger.d("setBackgroundMode to true");
            mBeaconManager.setBackgroundMode(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mLogger.d(">> Activity resumed");

        mLastKnownActivity = Optional.of(activity);

        // If pauses have outnumbered resumes the count is forced back to 1, e.g. -2 becomes -1 and
        // is then reset to 1, so the app reads as foreground.
        ++mActiveActivityCount;
        if (mActiveActivityCount <= 0) {
            mActiveActivityCount = 1;
        }

        // The count and last activity are already updated, so an early return here only skips the
        // scan mode switch, the network event and the open_app analytics.
        boolean hasLocPerms = this.hasLocationPermissions();
        if (!hasLocPerms) {
            mLogger.d(">> No location permissions");
            return;
        }
        if (!mPrivacyManager.hasConsent()) {
            mLogger.d(">> No consent");
            return;
        }
        // Foreground scanning is restored only when the config asks for ranging at start.
        if (mBeaconManager != null && config.getStartRanging()) {
            mLogger.d(">> setBackgroundMode to false");
            mBeaconManager.setBackgroundMode(false);
        }
        if (mEventBus != null) {
            NetworkEvent e = new NetworkEvent("network_up");
            // Every resume posts network_up on the bus, just as the connectivity receiver does
            // when the device is connected.
            mEventBus.post(e);
        }
        if (mAnalyticsManager != null){
            // Sends one open_app event per resumed activity, with the current location when one is
            // available.
            mAnalyticsManager.sendAnalyticsEvent("app_event","open_app",null, (Location) Utils.getLocation(mApp.getApplicationContext()).orNull());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        if (this.mLogger != null) {
            mLogger.d("Activity saved");
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (this.mLogger != null) {
            mLogger.d("Activity started");
        }
        mLastKnownActivity = Optional.of(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (this.mLogger != null) {
            mLogger.d("Activity stopped");
        }
    }

    @Override
    @Deprecated
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to the correctly named method so both spellings behave the same.
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Method to call in onRequestPermissionsResult from the user
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == K_PERMISSIONS_REQUEST_CODE) {
            // Only the coarse location entry is acted on; fine location and extra permissions are
            // ignored, and each granted coarse entry calls startMonitoring.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mLogger.i("ACCESS_COARSE_LOCATION permission granted");
                    this.startMonitoring();
                } else if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    mLogger.w("ACCESS_COARSE_LOCATION permission refused, can't start monitoring");
                }
            }
        }
    }

    @Override
    public void resfreshOptinTrackingDate() {

        mPrivacyManager.updatedAskTrackingPreferences();

    }

    public void setConfig(Config config) {
        // Only the first non-null config is kept; later calls are ignored once one is set.
        if (this.config == null) {
            this.config = config;
        }
    }

    @Override
    public void setDebug(boolean debug) {
        if (this.mLogger != null) {
            this.mLogger.setDebug(debug);
        }
        // Read in startMonitoring to turn on the beacon library's debug output, so a change takes
        // effect on the next start.
        this.mProdDebug = debug;
    }

    void setEventBus(EventBus bus) {
        // The first bus set stays; later calls are ignored once one is set.
        if (mEventBus == null) {
            mEventBus = bus;
        }
    }

    /**
     * Manager listener
     *
     * @param listener ManagerListener
     */
    @Override
    public void setListener(BaseManagerInterface.ManagerListener listener) {
        // Unlike the constructor, which accepts a null listener, Optional.of throws
        // NullPointerException here for null.
        mListener = Optional.of(listener);
    }

    /**
     * Method to set the active logger to log SDK and App events
     * See Logger class to understand more
     *
     * @param logger Logger
     */
    void setLogger(Logger logger) {
        // The first logger set stays, so a logger cannot be swapped once one is set.
        if (this.mLogger == null) {
            this.mLogger = logger;
        }
    }

    /**
     * Method to set privacy manager
     *
     * @param privacyManager PrivacyManagerV2
     */
    public void setPrivacyManager(PrivacyManagerV2 privacyManager) {
        // Only the first privacy manager is kept; consent checks throughout the class depend on it
        // being set.
        if (this.mPrivacyManager == null) {
            this.mPrivacyManager = privacyManager;
        }
    }

    /**
     * Method to set SDK parameters manager
     *
     * @param sdkParametersManager SdkParametersManager
     */
    public void setSdkParametersManager(SdkParametersManager sdkParametersManager) {
        // Unlike the other setters, this one always replaces the current value.
        this.mSdkParametersManager = sdkParametersManager;
    }

    @Override
    @Deprecated
    public final void setTrackingEnabled(boolean trackingEnabled) {
        // Only logs; tracking state is not changed.
        mLogger.e("SetTrackingEnabled has been deprecated and won't do anything.");
        mLogger.e("Please use an IAB compatible CMP or setTrackingGeomediaEnabled and setTrackingGeodataEnabled provided methods.");
    }

    @Override
    public final void setTrackingGeodataEnabled(boolean trackingGeodataEnabled) {
        mPrivacyManager.setTrackingGeoDataEnabled(trackingGeodataEnabled);
    }

    @Override
    public final void setTrackingGeomediaEnabled(boolean trackingGeomediaEnabled) {
        mPrivacyManager.setTrackingGeoMediaEnabled(trackingGeomediaEnabled);
    }

    @Override
    public boolean shouldAskTracking() {
        return shouldAskTrackingPreferences();
    }

    @Override
    public boolean shouldAskTrackingPreferences() {
        // The re-ask interval comes from the config, so the config must be set before this is
        // called.
        return mPrivacyManager.shouldAskTrackingPreferences(config.getTrackingAuthorizationInterval());
    }

    /**
     * Start foreground ranging
     */
    public void startForegroundRanging() {
        // All four conditions must hold: device support, an existing beacon manager, consent and
        // at least one resumed activity; otherwise only an error is logged.
        if (canRun() && mBeaconManager != null && mPrivacyManager.hasConsent() && isAppInForeground()) {
            mLogger.i("Start foreground ranging");
            if (mBeaconManager.getBackgroundMode()) {
                mBeaconManager.setBackgroundMode(false);
            }
            for (Region region : mBeaconManager.getMonitoredRegions()) {
                startRangingRegion(region);
            }
            // After 15000 ms background mode is turned back on whether or not the app is still in
            // the foreground; each call schedules one more such task.
            mSchedulerExecutor.schedule(new Runnable() {
                public void run () {
                    mBeaconManager.setBackgroundMode(true);
                }
            }, 15000L, TimeUnit.MILLISECONDS);
        } else {
            mLogger.e("Cannot start foreground ranging");
        }
    }

    /**
     * Start base beacon manager with consent verification
     */
    @Override
    public void startMonitoring() {
        // Checks run in order: device support, location permissions, instance, consent; any
        // failure returns before the beacon manager is touched.
        if (!canRun()) {
            return;
        }
        if (!hasLocationPermissions()) {
            return;
        }
        if (mInstance == null) {
            mLogger.d("Beacon Manager has not been initialized");
            return;
        }
        if (config.isDebugBuild()) {
            mLogger.w("App was build with debug flavor");
        }
        if (!mPrivacyManager.hasConsent()) {
            mLogger.d("Cannot start beacon manager: no consent");
            return;
        }

        // All setup below runs only once the analytics future succeeds, on mDagguerExecutor rather
        // than the caller's thread.
        Futures.addCallback(mAnalyticsManagerFuture, new FutureCallback() {
            @Override
            public void onFailure(Throwable t) {
                if( mLogger != null)
                mLogger.e("Cannot start beacon manager: " + t.getMessage());
            }

            public void onSuccess(final AnalyticsManager result) {

                mAnalyticsManager = result;

                // A missing client id stops startup; the listener is told through onError.
                if(!mAnalyticsManager.mTrackingParameters.getClientID().isPresent()){
                    mLogger.e("Cannot start beacon manager: no client id available");
                    if (mListener.isPresent()) {
                        ((ManagerListener) mListener.get()).onError("Cannot start beacon manager: no advertisement id available");
                    }
                    return;
                }

                if (mNetworkReceiver != null) {
                    // Unregistering the earlier receiver keeps repeated starts from stacking
                    // duplicate connectivity receivers.
                    mApp.getApplicationContext().unregisterReceiver(mNetworkReceiver);
                }

                mNetworkReceiver = new NetworkChecker() {


                    @Override
                    public void onReceive(Context context, Intent intent) {
                        mLogger.e("network change " + Utils.isConnected(context));
                        // network_up is posted only while connected, and it needs mEventBus to
                        // have been set.
                        if (Utils.isConnected(context)) {
                            NetworkEvent e = new NetworkEvent("network_up");
                            mEventBus.post(e);
                        }

                    }
                };

                mApp.getApplicationContext().registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

                // The WiFi checker is created and registered once and kept across later starts.
                if (config.isWifiStateEnabled() && mWiFiStateChecker == null) {
                    mWiFiStateChecker = new WiFiStateChecker(config);
                    mApp.getApplicationContext().registerReceiver(mWiFiStateChecker,
                            new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }

                // The library returns one shared beacon manager per application, so settings made
                // here apply to every user of it.
                mBeaconManager = BeaconManager.getInstanceForApplication(mApp);
                if (mProdDebug) {
                    BeaconManager.setDebug(config.isDebugBuild());
                }

                // The beacon layout string comes from the config; a new parser is added to the
                // list on each start.
                mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(config.getIbeaconLayout()));
                mBeaconManager.setRegionStatePersistenceEnabled(false);

                // Scan duration and pause between scans are passed straight from the config, in
                // milliseconds as the library expects.
                mBeaconManager.setBackgroundScanPeriod(config.getBackgroundScanDuration());
                mBeaconManager.setBackgroundBetweenScanPeriod(config.getBackgroundScanPeriod());

                mBeaconManager.setForegroundScanPeriod(config.getForegroundScanDuration());
                mBeaconManager.setForegroundBetweenScanPeriod(config.getForegroundScanPeriod());

                try {
                    // updateScanPeriods pushes the new periods to a running scan service; a
                    // RemoteException is ignored and the new values stay set.
                    mBeaconManager.updateScanPeriods();
                } catch (RemoteException e) {
                }

                // Clearing notifiers first makes this manager the only range notifier after each
                // start.
                mBeaconManager.removeAllRangeNotifiers();
                mBeaconManager.addRangeNotifier(BaseManager.this);

                /** Clean old regions **/
                cleanRegions(config.getRegions(), mBeaconManager);

                if (config.isDebugBuild()) {
                    // The secret is masked in the log; only the app token is printed.
                    mLogger.i("Starting " + this.getClass().getSimpleName() + " with secret *** / appToken " + config.getAppToken());
                }
                if (config.isDebugBuild()) {
                    mLogger.i(config.parseRegions().toString());
                }
                // RegionBootstrap starts monitoring the parsed regions and reports enter, exit and
                // state changes to mInstance.
                new RegionBootstrap(mInstance, config.parseRegions());

                // Ranging starts at once for every monitored region, not only after an enter
                // event.
                startRangingRegions();
                if (isAppInForeground()) {
                    // Foreground scanning is chosen only when an activity is resumed and the
                    // config asks for ranging at start.
                    if (config.getStartRanging()){
                        mBeaconManager.setBackgroundMode(false);
                    }
                }

                mLogger.i("Started monitoring regions");
            }

            @Override
            public void onSuccess(Object result) {
                // This bridges the untyped FutureCallback callback to the typed handler; a result of another
                // type throws ClassCastException.
                onSuccess((AnalyticsManager) result);
            }
        }, mDagguerExecutor);
    }

    public void startRangingRegions() {
        // Needs device support, an existing beacon manager and consent, but not a foreground app;
        // otherwise it does nothing silently.
        if (canRun() && mBeaconManager != null && mPrivacyManager.hasConsent()) {
            mLogger.i("Add all regions to ranging");
            for (Region region : mBeaconManager.getMonitoredRegions()) {
                startRangingRegion(region);
            }
        }
    }

    /**
     * Stop base beacon manager
     */
    public void stopMonitoring() {
        // Nothing has been set up until startMonitoring's callback succeeds, so there is nothing
        // to stop.
        if (mBeaconManager == null) {
            mLogger.w("Manager has not been initialized");
            return;
        }
        for (Region region : mBeaconManager.getMonitoredRegions()) {
            // Only regions whose unique id contains "k.region" are stopped; failures are ignored
            // and ranging is left running.
            if (region.getUniqueId().contains("k.region")) {
                try {
                    mBeaconManager.stopMonitoringBeaconsInRegion(region);
                } catch (RemoteException e) {
                }
            }
        }
        mLogger.i("Stopped monitoring regions");
    }
}

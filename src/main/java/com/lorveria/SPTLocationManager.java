/*
 * Picks one shared location provider for the app and holds what every provider has in common:
 * permission checks, the broadcast PendingIntent that carries fixes to SPTLocationReceiver,
 * connection callbacks and the queue of one-shot precise location requests.
 * getSharedLocationManager builds the singleton through createProvider, which chooses a subclass
 * from the Google Play Services version code, and the subclasses supply the abstract connection
 * and listening steps. A caller queues with requestPreciseLocation, which calls
 * requestActiveLocation only when no request is running; deliverPreciseLocation ends the request
 * by draining the queue and clearing isLocationRequested. isBetterLocation ranks two fixes by age,
 * accuracy and provider.
 */
package com.lorveria;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.common.GoogleApiAvailability;
import androidx.core.content.ContextCompat;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public abstract class SPTLocationManager {
    public final Handler mHandler = new Handler();
    /**
     * requestPreciseLocation starts a new active request only while this is false;
     * deliverPreciseLocation sets it back to false.
     */
    public boolean isLocationRequested = false;
    /**
     * Milliseconds by which one fix must differ in time from another for isBetterLocation to call
     * it significantly newer or older.
     */
    public static final int TWO_SECOND = 2000;
    public Context mContext;
    /**
     * Callbacks waiting for one connection outcome; sendResult notifies them and clears the list,
     * so each registration is answered at most once.
     */
    public ArrayList<SPTConnectionCallback> mConnectionCallback = new ArrayList<>();

    /**
     * Callers waiting for the next active fix, added by requestPreciseLocation and drained by
     * deliverPreciseLocation, both under this object's lock.
     */
    public List<SPTLocationCallback> mCallbackList = new ArrayList<>();
    /**
     * Last fix passed to deliverPreciseLocation; a null delivery leaves the previous value in
     * place.
     */
    public SPTLocation mCurrentLocation = null;
    public static SPTLocationManager sharedInstance;
    /** Set once a provider has asked the system for location updates. */
    public boolean hasAskedLocation = false;

    /**
     * Any exception thrown during the check is treated as permission not granted.
     */
    public static boolean checkFinePermission(Context context) {
        boolean res = false;
        try {
            res = (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
        }
        return res;
    }

    public static boolean checkCoarsePermission(Context context) {
        boolean res = false;
        try {
            res = (ContextCompat.checkSelfPermission(context, ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Only the network provider's enabled state is consulted, not GPS; a missing service or any
     * exception gives false.
     */
    public static boolean isLocationProviderAvailable(Context context) {
        boolean res = false;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context
                    .LOCATION_SERVICE);
            if (locationManager != null) {
                res = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception ignored) {
        }
        return res;
    }

    /**
     * Synchronized so that concurrent first calls create a single provider; the context of the
     * first call decides which provider is built and later contexts are ignored.
     */
    public static synchronized SPTLocationManager getSharedLocationManager(Context context) {
        if (sharedInstance == null) {
            sharedInstance = createProvider(context);
        }
        return sharedInstance;
    }

    /**
     * With Play Services available, a version code of at least 11600000 gives
     * SPTFusedLocationClientManager and at least 3200000 gives SPTFusedLocationManager; otherwise,
     * or when getPackageInfo throws because Play Services is not installed,
     * SPTStandardLocationManager. For example version code 5000000 with Play Services available
     * selects SPTFusedLocationManager.
     */
    public static SPTLocationManager createProvider(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo("com.google.android.gms", 0);
            int vCode = info.versionCode;
            //will route on different type of fusedClient provide by GooglePlayServices version
            if (isGooglePlayServicesAvailable(context) && vCode >= 11600000) {
                return new SPTFusedLocationClientManager(context);
            } else if (isGooglePlayServicesAvailable(context) && vCode >= 3200000) {
                return new SPTFusedLocationManager(context);
            } else {
                return new SPTStandardLocationManager(context);
            }
        } catch (Exception e) {
            return new SPTStandardLocationManager(context);
        }
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        // Zero is ConnectionResult.SUCCESS; any other status, such as missing or outdated, counts
        // as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public abstract void requestConnection();
    public abstract void requestActiveLocation();
    public abstract void unregisterListeners();
    public abstract void startListeningForLocations();

    public synchronized void addConnectionCallback(SPTConnectionCallback callback) {
        mConnectionCallback.add(callback);
    }

    /**
     * FLAG_CANCEL_CURRENT replaces an existing PendingIntent with the same request code 84 instead
     * of reusing it, and from Android 12 a mutability flag must be given explicitly.
     */
    public PendingIntent getPendingIntent() {
        Intent intent = new Intent(mContext, SPTLocationReceiver.class);
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // The location service adds the location to the intent.
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return PendingIntent.getBroadcast(mContext, 84, intent, flags);
    }

    /**
     * Null entries are skipped; the list is cleared afterwards so the next connection attempt
     * starts with no listeners.
     */
    public synchronized void sendResult(boolean result) {
        for (SPTConnectionCallback callback:mConnectionCallback){
            if (callback != null){
                callback.onConnectionResult(result);
            }
        }
        mConnectionCallback.clear();
    }

    /**
     * Example: a fix 1500 ms newer with accuracy 30 against a best of 20 gives accuracyDelta 10,
     * so it is neither significantly newer nor more accurate and wins only through the last
     * branch, when both come from the same provider. The int cast truncates, so accuracies of 10.4
     * and 10.0 give delta 0 and a newer fix then wins through the second branch.
     */
    public boolean isBetterLocation(SPTLocation location,
                                    SPTLocation currentBestLocation) {
        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }
        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Exactly 2000 ms newer is not significantly newer; the strict comparisons leave ±2000 ms
        // to the accuracy checks.
        boolean isSignificantlyNewer = timeDelta > TWO_SECOND;
        boolean isSignificantlyOlder = timeDelta < -TWO_SECOND;
        boolean isNewer = timeDelta > 0;
        // If it's been more than two seconds since the current location,
        // use the new location
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            // If the new location is more than two seconds older, it must be worse
            return false;
        }
        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() -
                currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                currentBestLocation.getProvider());
        // Determine location quality using a combination of timeliness and accuracy
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else return isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
    }

    /**
     * Two null providers count as the same provider.
     */
    public boolean isSameProvider(String provider1,
                                   String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * Callbacks added while a request is running are answered by that same delivery rather than
     * starting another.
     */
    public synchronized void requestPreciseLocation(SPTLocationCallback callback) {
        mCallbackList.add(callback);
        if (!isLocationRequested) {
            requestActiveLocation();
        }
    }

    public boolean isHasAskedLocation() {
        return hasAskedLocation;
    }

    /**
     * Hands an active fix (null when none came) to every queued requestPreciseLocation caller, once,
     * and ends the request.
     */
    public void deliverPreciseLocation(SPTLocation location) {
        List<SPTLocationCallback> callbacks;
        // The queue is copied and cleared under the lock and the callbacks run outside it, so a
        // callback that calls requestPreciseLocation again starts a fresh request instead of
        // joining the one being delivered.
        synchronized (this) {
            if (location != null) {
                mCurrentLocation = location;
            }
            callbacks = new ArrayList<>(mCallbackList);
            mCallbackList.clear();
            isLocationRequested = false;
        }
        for (SPTLocationCallback callback : callbacks) {
            if (callback != null) {
                callback.didReceiveLocation(location);
            }
        }
    }
}

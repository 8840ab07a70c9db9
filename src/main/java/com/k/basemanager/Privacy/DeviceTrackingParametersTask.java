/*
 * Looks up the device's advertising id and ad-tracking flag through Google Play services and wraps
 * them, with the privacy manager, in a TrackingParameters. It is a Callable so it can run on an
 * executor, because the Play services lookup blocks and must not run on the main thread. Any
 * failure is logged and the initial values are kept.
 */
package com.k.basemanager.Privacy;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.k.basemanager.Logger;

import java.util.concurrent.Callable;

import java.util.function.Function;
import java.util.Optional;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class DeviceTrackingParametersTask implements Callable<TrackingParameters>{

    private Context mContext;
    private PrivacyManagerV2 mPrivacyManager;
    private Logger mLogger;

    public DeviceTrackingParametersTask(Context context, Logger logger, PrivacyManagerV2 privacyManager) {
        if (context == null) {
            throw new IllegalArgumentException("context is missing");
        }
        mContext = context;
        mLogger = logger;
        mPrivacyManager = privacyManager;
    }

    @Override
    public TrackingParameters call() {
        AdvertisingIdClient.Info adidInfo;
        boolean limitedAdTracking = false;
        // This initial id is returned when the lookup throws.
        Optional<String> advertisingID = Optional.of("00000000-0000-0000-0000-000000000000");
        try {
            adidInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            // Check if user has opted out of tracking
            limitedAdTracking = !adidInfo.isLimitAdTrackingEnabled();
            // A null id gives an empty Optional instead of the initial id; a present id is
            // lowercased.
            advertisingID = Optional.ofNullable(adidInfo.getId()).map(new Function<String, String>() {
                @Override
                public String apply(String uuid) {
                    return uuid.toLowerCase();
                }
            });
        } catch (GooglePlayServicesNotAvailableException ex) {
            mLogger.e(ex.getMessage());
        } catch (Exception e) {
            mLogger.e(e.getMessage());
        }
        // Each path ends here, so the caller always receives a TrackingParameters.
        return new TrackingParameters(limitedAdTracking, mPrivacyManager, advertisingID);
    }
}

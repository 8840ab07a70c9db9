/*
 * Fetches the Google advertising id off the main thread and hands it, with the ad-tracking flag,
 * to a listener. doInBackground runs the blocking lookup and stores the flag in a field, and
 * onPostExecute then delivers both on the main thread. A failed lookup delivers a null id and a
 * false flag.
 */
package com.lorveria.device;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lorveria.helper.LogManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class AdvertisingIdTask extends AsyncTask<String, Integer, String> {
    /**
     * Weak, so a pending task does not keep the caller's context from being collected; a collected
     * context ends the lookup early with a null id.
     */
    private WeakReference<Context> contextRef;
    private AdvertisingIdListener listener;
    private boolean adTrackingEnabled = false;

    AdvertisingIdTask(Context context, AdvertisingIdListener listener) {
        this.listener = listener;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected String doInBackground(String... params) {
        String adId = null;
        try {
            Context context = contextRef.get();
            if (context == null) {
                return adId;
            }
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            if (adInfo != null) {
                adId = adInfo.getId();
                // The library reports limit-ad-tracking, so the flag is inverted: limited means
                // tracking disabled.
                adTrackingEnabled = !adInfo.isLimitAdTrackingEnabled();
            }
        } catch (IOException e) {
            // Unrecoverable Error.
            LogManager.logIfDisplayEnabled("FetchGAIDTask", "Internal Exception while fetching Gaid", LogManager.Level.WARNING);
        } catch (GooglePlayServicesNotAvailableException e) {
            LogManager.logIfDisplayEnabled("FetchGAIDTask", "GPServices not Available while fetching Gaid", LogManager.Level.WARNING);
        } catch (GooglePlayServicesRepairableException e) {
            // Unrecoverable Error.
            LogManager.logIfDisplayEnabled("FetchGAIDTask", "Internal Exception while fetching Gaid", LogManager.Level.WARNING);
        }
        return adId;
    }

    @Override
    protected void onPostExecute(String adId) {
        // Not reached if the task was cancelled, because AsyncTask then calls onCancelled instead;
        // the listener must be non-null.
        listener.onAdIdFetched(adId, adTrackingEnabled);
    }

    public interface AdvertisingIdListener {
        void onAdIdFetched(String advertisingId, boolean adTrackingEnabled);
    }
}

/*
 * Collects analytics events in memory and uploads them in batches. Each event passes a consent
 * check, joins a pending set and triggers a flush that is throttled to one attempt per 100 ms and
 * then handed to a debouncer. When the flush runs it posts a copy of the set through the HTTP
 * client, and a PostListener puts the batch back on failure. A shared event bus carries network up
 * and down notices: a down notice blocks uploads, and an up notice starts a flush of whatever is
 * still queued.
 */
package com.k.basemanager.Analytics;

import android.location.Location;

import com.k.basemanager.Config;
import com.k.basemanager.EventBus.NetworkEvent;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.AnalyticsHTTPClient;
import com.k.basemanager.Privacy.TrackingParameters;
import com.k.basemanager.Utils.DebouncerTask;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;
import com.google.common.eventbus.EventBus;
import com.google.common.base.Optional;
import com.google.common.eventbus.Subscribe;

public class AnalyticsManager {
    /**
     * Set by NetworkChangeEvent to true only for "network_up". While it is false the flush
     * runnable returns without touching the set, so queued events wait for the next up notice.
     */
    boolean mNetwork;

    EventBus mEventBus;
    /**
     * Pending events not yet handed to the client. It is filled by sendAnalyticsEvent and refilled
     * by PostListener.onError. KEvent equality rounds timestamps into 3-second buckets, so a
     * matching event added twice in the same bucket is stored once.
     */
    HashSet mEventSet;
    Logger mLogger;
    private Config mConfig;
    public TrackingParameters mTrackingParameters;
    AnalyticsHTTPClient mClient;

    /**
     * True for 100 ms after a flush is started. During that window further flush requests return
     * at once, but their events stay in mEventSet and leave with whatever flush runs next.
     */
    boolean mThrottle;
    private ScheduledExecutorService mSchedulerExecutor;
    private DebouncerTask mDebouncer;
    /**
     * The field is static and is reassigned from Config in every constructor call, so the last
     * AnalyticsManager built sets the value that all instances read.
     */
    public static long DEBOUNCER_DELAY;

    public AnalyticsManager(AnalyticsHTTPClient httpclient, EventBus eventbus, Logger logger, TrackingParameters trackingParameters, Config config) {
        mClient = httpclient;
        mLogger = logger;
        mConfig = config;
        DEBOUNCER_DELAY = mConfig.getDebouncerDelay();
        mTrackingParameters = trackingParameters;
        mEventBus = eventbus;
        // Registering lets the @Subscribe method receive NetworkEvent posts, including the
        // "network_down" that PostListener posts back onto this same bus.
        mEventBus.register(this);
        mNetwork = true;
        mEventSet = new HashSet<>();
        mDebouncer = new DebouncerTask(DEBOUNCER_DELAY);
        mThrottle = false;
        // One scheduler thread whose only job here is clearing mThrottle after the 100 ms window.
        mSchedulerExecutor = Executors.newScheduledThreadPool(1);

    }

    /**
     * Starts at most one flush per 100 ms. For example, events added at 0 ms, 40 ms and 90 ms
     * cause a single debounced flush, while a call at 120 ms starts a new one. The set is read
     * inside the runnable, so a flush includes every event queued before it runs.
     */
    private void sendAnalytics() {
        if (mThrottle) {
            if (mConfig.isDebugBuild()) {
                mLogger.i("throttling");
            }
            return;
        }

        mThrottle = true;
        mSchedulerExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                mThrottle = false;
            }
        }, 100, TimeUnit.MILLISECONDS);

        // The flush itself is passed to DebouncerTask, which was built with DEBOUNCER_DELAY.
        mDebouncer.debounceRunnable(new Runnable() {
            @Override
            public void run() {
                if (!mNetwork)
                    return;

                // The copy is taken before the set is cleared. The listener then holds exactly the
                // batch that was posted and can restore it on error, while new events collect in
                // the emptied set.
                HashSet eventCopy = new HashSet<>(mEventSet);
                mEventSet.clear();
                mClient.postAnalytics(eventCopy, new PostListener(AnalyticsManager.this, eventCopy));
            }

        });
    }

    @Subscribe
    public void NetworkChangeEvent(NetworkEvent event) {
        mLogger.i("AnalyticsManager Received network event: " + event.getEventData());
        // Any event data other than exactly "network_up" counts as the network being down.
        mNetwork = event.getEventData().equals("network_up");
        // An up notice flushes events that were held back while the network was down or after a
        // failed post.
        if (mNetwork) sendAnalytics();
    }

    public int getEventSetLength() {
        return mEventSet.size();
    }

    /**
     * Without consent the event is dropped, not queued, so granting consent later does not recover
     * it. A null event is ignored, and no flush is started.
     */
    public void sendAnalyticsEvent(KEvent event) {
        if (!mTrackingParameters.getPrivacyManager().hasConsent()) {
            mLogger.w("no consent: cannot send event");
            return;
        }
        if (event != null) {
            if (mConfig.isDebugBuild()) {
                mLogger.i("Add event: " + event.toString());
            }
            mEventSet.add(event);
            sendAnalytics();
        }

    }

    /**
     * Null label, value or location become absent Optionals, and no beacon data is attached.
     */
    public void sendAnalyticsEvent(String category, String label, String value, Location location) {
        KEvent event = new KEvent(mConfig, mTrackingParameters, category, Optional.fromNullable(label), Optional.fromNullable(value), Optional.absent(), Optional.fromNullable(location));
        sendAnalyticsEvent(event);
    }

    /**
     * Only the UUID is taken from the beacon, lower-cased; minor and major are stored as the fixed
     * string "0". A null beacon means no beacon data.
     */
    public void sendAnalyticsEvent(String category, String label, String value, Beacon beacon, Location location) {
        HashMap beaconData = null;
        if (beacon != null) {
            beaconData = new HashMap<>();
            beaconData.put("minor", "0");
            beaconData.put("major", "0");
            beaconData.put("uuid", beacon.getId1().toUuid().toString().toLowerCase());
        }
        KEvent event = new KEvent(mConfig, mTrackingParameters, category, Optional.fromNullable(label), Optional.fromNullable(value), Optional.fromNullable(beaconData), Optional.fromNullable(location));
        sendAnalyticsEvent(event);
    }

    /**
     * Builds beacon data from the region's identifiers: id2 becomes major, id3 becomes minor and
     * id1 becomes the lower-cased UUID.
     */
    public void sendAnalyticsEvent(String category, String label, String value, Region beaconRegion, Location location) {
        HashMap beaconData = null;
        if (beaconRegion != null) {
            beaconData = new HashMap<>();
            // String.valueOf turns a null identifier into the text "null" instead of failing.
            beaconData.put("minor", String.valueOf(beaconRegion.getId3()));
            beaconData.put("major", String.valueOf(beaconRegion.getId2()));
            beaconData.put("uuid", beaconRegion.getId1().toUuid().toString().toLowerCase());
        }
        KEvent event = new KEvent(mConfig, mTrackingParameters, category, Optional.fromNullable(label), Optional.fromNullable(value), Optional.fromNullable(beaconData), Optional.fromNullable(location));
        sendAnalyticsEvent(event);
    }

}

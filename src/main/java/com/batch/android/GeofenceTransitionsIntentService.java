/*
 * Turns a geofencing intent into tracked analytics events and dispatched location events.
 * handleGeofencingEvent drops missing, errored or empty events, tracks one enter or exit event per
 * triggering geofence with the triggering location attached, then dispatches one
 * GeofenceEnterEvent or GeofenceExitEvent carrying the set of geofence ids. A geofence with the
 * reserved id GLOBAL_REFRESH_GEOFENCE is not reported as a zone; it instead records a meta exit
 * event and asks GeofenceManager to refresh around the triggering location.
 */
package com.batch.android;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;

import com.batch.android.annotation.PublicSdk;
import com.batch.android.core.Logger2;
import com.batch.android.events.EventDispatcher;
import com.batch.android.events.EventTracker;
import com.batch.android.json.JSONException;
import com.batch.android.json.JSONObject;
import com.batch.android.location.event.GeofenceEnterEvent;
import com.batch.android.location.event.GeofenceExitEvent;
import com.batch.android.location.event.LocationEvent;
import com.batch.android.location.trigger.geofence.GeofenceErrorMessages;
import com.batch.android.location.trigger.geofence.GeofenceManager;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@PublicSdk
public class GeofenceTransitionsIntentService extends IntentService {
    private static final String SERVICE_TAG = "GeofenceTransitionsIS";

    public GeofenceTransitionsIntentService() {
        super(SERVICE_TAG);
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        // Exceptions thrown while handling the event are logged and not rethrown.
        try {
            handleGeofencingEvent(GeofencingEvent.fromIntent(intent));
        } catch (Exception e) {
            Logger2.error("Could not handle geofence transition", e);
        }
    }

    @Override // android.app.IntentService
    public void onCreate() {
        super.onCreate();
        Batch.onServiceCreate(this, false);
    }

    @Override // android.app.IntentService
    public void onDestroy() {
        Batch.onServiceDestroy(this);
        super.onDestroy();
    }

    public void handleGeofencingEvent(GeofencingEvent event) {
        if (event == null) {
            Logger2.error("GeofenceTransitionIntentService triggered but did not received a geofencing event");
            return;
        }
        if (event.hasError()) {
            Logger2.error(GeofenceErrorMessages.getErrorString(event.getErrorCode()));
            return;
        }
        int transitionType = event.getGeofenceTransition();
        List<Geofence> list = event.getTriggeringGeofences();
        // The location payload is built before the empty-list check, so it is computed even when
        // no geofence triggered.
        Map<String, Object> buildEventMap = buildEventMap(event);
        // One JSON object is shared by the whole loop: each zone overwrites id and type, so the
        // refresh meta event later carries the fields of the last zone handled, if any.
        JSONObject jSONObject = new JSONObject(buildEventMap);
        if (list == null || list.isEmpty()) {
            return;
        }
        // A set, so a geofence listed twice is dispatched once, though it is still tracked once
        // per occurrence.
        HashSet<String> hashSet = new HashSet<>(list.size());
        boolean refreshRequested = false;
        for (Geofence geofence : list) {
            if (!geofence.getRequestId().equals("GLOBAL_REFRESH_GEOFENCE")) {
                hashSet.add(geofence.getRequestId());
                // Only transition 2 (exit) is tracked as an exit; enter and dwell are both tracked
                // as enter.
                String str = transitionType != 2 ? "_GEOFENCE_ENTER" : "_GEOFENCE_EXIT";
                try {
                    jSONObject.put("id", geofence.getRequestId());
                    jSONObject.put("type", "zone");
                } catch (JSONException e) {
                    Logger2.error("Cannot put geofence id in jsonEventDatas", e);
                }
                Map<String, Object> hashMap = new HashMap<>();
                hashMap.put("data", jSONObject.toString());
                EventTracker.getInstance().track(str.toUpperCase(Locale.US), hashMap);
            } else {
                refreshRequested = true;
            }
        }
        if (!hashSet.isEmpty()) {
            // Enter (1) and dwell (4) dispatch an enter event and any other transition an exit
            // event, in line with the tracked names above.
            LocationEvent action = (transitionType == 4 || transitionType == 1) ? new GeofenceEnterEvent(hashSet, event.getTriggeringLocation()) : new GeofenceExitEvent(hashSet, event.getTriggeringLocation());
            EventDispatcher.getInstance().dispatch(action);
        }
        if (refreshRequested) {
            Map<String, Object> hashMap2 = new HashMap<>();
            hashMap2.put("data", jSONObject.toString());
            EventTracker.getInstance().track("_GEOFENCE_EXIT_META".toUpperCase(Locale.US), hashMap2);
            GeofenceManager.getInstance().refresh(this, event.getTriggeringLocation());
        }
    }

    private Map<String, Object> buildEventMap(GeofencingEvent event) {
        Location location = event.getTriggeringLocation();
        // A negative accuracy is clamped to 0.
        double max = Math.max(0.0d, location.getAccuracy());
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("lat", location.getLatitude());
        hashMap.put("lng", location.getLongitude());
        hashMap.put("type", "geofence");
        hashMap.put("acc", max);
        long time = location.getTime();
        // A time of 0 or less is treated as unknown and the date key is left out; otherwise the
        // millisecond value is stored as a double.
        if (time > 0) {
            hashMap.put("date", (double) time);
        }
        return hashMap;
    }
}

/*
 * Receives Nearby beacon sightings delivered by intent, matches each sighted iBeacon or Eddystone
 * UID against the registered beacon triggers, and reports a geofence-enter event plus a
 * BeaconEnterEvent for every matching trigger id. One static GoogleApiClient is shared by all
 * instances: getGoogleApiClient builds it from an activity, onCreate connects it and onDestroy
 * disconnects it around each service run. Trigger lists come from BeaconRegistry and are loaded on
 * demand through TriggerLoader when a message arrives and none are in memory. Beacons going out of
 * range produce nothing.
 */
package com.batch.android;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.batch.android.annotation.PublicSdk;
import com.batch.android.core.Logger2;
import com.batch.android.events.EventDispatcher;
import com.batch.android.events.EventTracker;
import com.batch.android.location.event.BeaconEnterEvent;
import com.batch.android.location.trigger.TriggerLoader;
import com.batch.android.location.trigger.beacon.BeaconRegistry;
import com.batch.android.location.trigger.beacon.BeaconTrigger;
import com.batch.android.location.trigger.beacon.EddystoneTrigger;
import com.batch.android.location.trigger.beacon.IBeaconTrigger;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.EddystoneUid;
import com.google.android.gms.nearby.messages.IBeaconId;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

@PublicSdk
public class BeaconIntentService extends IntentService {
    private static final String SERVICE_TAG = "BeaconIS";
    /**
     * Static, so the client built by getGoogleApiClient outlives service instances; until that
     * method has run once it is null, and onCreate and onDestroy then leave the connection alone.
     */
    private static GoogleApiClient googleApiClient;

    public BeaconIntentService() {
        super(SERVICE_TAG);
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        try {
            Nearby.Messages.handleIntent(intent, new MessageListener() {
                @Override // com.google.android.gms.nearby.messages.MessageListener
                public void onFound(Message message) {
                    BeaconIntentService.this.handleMessageReception(message);
                }

                @Override // com.google.android.gms.nearby.messages.MessageListener
                public void onLost(Message message) {
                }
            });
        } catch (Exception e) {
            Logger2.error("Could not handle beacon", e);
        }
    }

    @Override // android.app.IntentService
    public void onCreate() {
        super.onCreate();
        Batch.onServiceCreate(this, false);
        GoogleApiClient client = googleApiClient;
        if (client != null) {
            connectClient(this, client);
        }
    }

    @Override // android.app.IntentService
    public void onDestroy() {
        GoogleApiClient client = googleApiClient;
        if (client != null) {
            disconnectClient(this, client);
        }
        Batch.onServiceDestroy(this);
        super.onDestroy();
    }

    private void connectClient(Context context, GoogleApiClient client) {
        // Connect and disconnect both do nothing unless BeaconRegistry reports the device
        // COMPATIBLE, so the client is only touched on supported devices.
        if (BeaconRegistry.getInstance().getCompatibility(context) != BeaconRegistry.BeaconCompatibility.COMPATIBLE || client == null) {
            return;
        }
        client.connect();
    }

    private void disconnectClient(Context context, GoogleApiClient client) {
        // Disconnecting is also skipped when the client is not connected, for example after a
        // connect that never completed.
        if (BeaconRegistry.getInstance().getCompatibility(context) != BeaconRegistry.BeaconCompatibility.COMPATIBLE || client == null || !client.isConnected()) {
            return;
        }
        client.disconnect();
    }

    /**
     * Builds the shared client once, from the first activity passed in; later calls reuse it
     * whatever activity they pass. If it is not connected, this waits up to five seconds (on the
     * main thread it only starts connecting) and returns the client even if that wait fails, so
     * callers must check isConnected.
     */
    public static GoogleApiClient getGoogleApiClient(Activity activity) {
        if (googleApiClient == null) {
            // Both connection callbacks are empty; the connection state is only read back through
            // isConnected.
            googleApiClient = new GoogleApiClient.Builder(activity).addApi(Nearby.MESSAGES_API, new MessagesOptions.Builder().setPermissions(2).build()).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public final void onConnected(Bundle bundle) {
                }

                @Override
                public final void onConnectionSuspended(int i) {
                }
            }).build();
        }
        if (!googleApiClient.isConnected()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                googleApiClient.connect();
            } else {
                googleApiClient.blockingConnect(5L, TimeUnit.SECONDS);
            }
        }
        return googleApiClient;
    }

    public void handleMessageReception(Message message) {
        List<BeaconTrigger> triggers = BeaconRegistry.getInstance().getTriggers();
        // No triggers in memory: load them once if TriggerLoader says a load is due, then read the
        // registry again; if no load is due or it is still empty, the message is dropped without
        // any event.
        if (triggers == null) {
            if (!TriggerLoader.shouldLoad(getApplicationContext())) {
                return;
            }
            TriggerLoader.load(getApplicationContext());
            triggers = BeaconRegistry.getInstance().getTriggers();
            if (triggers == null) {
                return;
            }
        }
        // Collects the ids of every matching trigger; two triggers sharing an id add it twice and
        // produce two events.
        ArrayList arrayList = new ArrayList();
        if ("__i_beacon_id".equals(message.getType())) {
            IBeaconId beaconId = IBeaconId.from(message);
            String uuid = beaconId.getProximityUuid().toString();
            short major = beaconId.getMajor();
            short minor = beaconId.getMinor();
            for (BeaconTrigger beaconTrigger : triggers) {
                if (beaconTrigger instanceof IBeaconTrigger) {
                    IBeaconTrigger iBeaconTrigger = (IBeaconTrigger) beaconTrigger;
                    // The proximity UUID must match exactly; a trigger with no major matches any
                    // major and minor, and one with a major but no minor matches any minor.
                    // Example: a trigger with major 7 and minor null matches a beacon 7/3 but not
                    // 8/3.
                    if (uuid.equals(iBeaconTrigger.getUuid()) && (iBeaconTrigger.getMajor() == null || iBeaconTrigger.getMajor().equals(major) && (iBeaconTrigger.getMinor() == null || iBeaconTrigger.getMinor().equals(minor)))) {
                        arrayList.add(beaconTrigger.getId());
                    }
                }
            }
        } else if ("__eddystone_uid".equals(message.getType())) {
            EddystoneUid eddystoneUid = EddystoneUid.from(message);
            String namespace = eddystoneUid.getNamespace();
            String instance = eddystoneUid.getInstance();
            for (BeaconTrigger beaconTrigger2 : triggers) {
                if (beaconTrigger2 instanceof EddystoneTrigger) {
                    EddystoneTrigger eddystoneTrigger = (EddystoneTrigger) beaconTrigger2;
                    // The namespace must match; a trigger without an instance id matches every
                    // instance in that namespace.
                    if (namespace.equals(eddystoneTrigger.getNamespace()) && (eddystoneTrigger.getInstanceId() == null || eddystoneTrigger.getInstanceId().equals(instance))) {
                        arrayList.add(beaconTrigger2.getId());
                    }
                }
            }
        }
        // Messages of any other type arrive here with an empty list and produce no event; null
        // trigger ids are skipped below.
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            if (str != null) {
                HashMap hashMap = new HashMap();
                HashMap<String, Object> hashMap2 = new HashMap<>();
                hashMap.put("id", str);
                hashMap.put("type", "beacon");
                // The data value is the map's toString form, not JSON, such as {id=abc,
                // type=beacon}, with key order set by HashMap.
                hashMap2.put("data", hashMap.toString());
                EventTracker.getInstance().track("_GEOFENCE_ENTER", hashMap2);
                EventDispatcher.getInstance().dispatch(new BeaconEnterEvent(str));
            }
        }
    }
}

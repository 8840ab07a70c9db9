package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.garvaza.adotmobsdk.location.receivers.GeofenceReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the device location, fetches POIs for it, then replaces the registered geofences with them.
 * callback.onFinished ends each run that reaches a result.
 */
public class GeofenceManager {
    private final Context context;

    private ArrayList<am1> geofences = new ArrayList<>();
    private SetupCallback callback;

    private FusedLocationClient locationClient;
    private cm1 geofencingClient;
    private PoiClient poiClient;

    public GeofenceManager(Context context) {
        this.context = context;
    }

    private void addGeofences(final o43<Void> listener) {
        try {
            PendingIntent pendingIntent = createPendingIntent();
            if (pendingIntent == null) return;

            geofencingClient.f(buildGeofencingRequest(this.geofences), pendingIntent).b(listener);
        } catch (SecurityException e) {
            handleSecurityException(e);
        }
    }

    private JSONArray parsePoiArray(final String json) {
        try {
            JSONObject obj = new JSONObject(json);
            return obj.getJSONArray("poi");
        } catch (JSONException e) {
            // Malformed JSON is swallowed; the caller treats the null result as nothing to
            // register and finishes.
            e.toString();
            return null;
        }
    }

    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(context, GeofenceReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
        // removal targets the geofences added earlier.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    private em1 buildGeofencingRequest(ArrayList<am1> geofences) {
        em1.a builder = new em1.a();
        builder.d(1);
        builder.b(geofences);
        return builder.c();
    }

    private void removeGeofences(final o43<Void> listener) {
        try {
            PendingIntent pendingIntent = createPendingIntent();
            if (pendingIntent == null) return;

            geofencingClient.g(pendingIntent).b(listener);
        } catch (SecurityException e) {
            handleSecurityException(e);
        }
    }

    private void fetchPois(final Location location) {
        poiClient.requestPois(location, new PoiListener() {
            @Override
            public void onResponse(String json) {
                if (json == null) {
                    callback.onFinished();
                    return;
                }

                JSONArray poiArray = parsePoiArray(json);
                if (poiArray == null) {
                    callback.onFinished();
                    return;
                }

                addGeofencesFromJson(poiArray);
                // Old registrations are removed before the new list is added under the same
                // PendingIntent.
                refreshGeofences();
            }
        });
    }

    private void refreshGeofences() {
        removeGeofences(new o43<Void>() {
            @Override
            public void a(p25<Void> task) {
                // Adds only after a successful removal. On either path onFinished is called once.
                if (task.q()) {
                    addGeofences(new o43<Void>() {
                        @Override
                        public void a(p25<Void> task) {
                            task.q();
                            // Runs whether or not adding succeeded.
                            callback.onFinished();
                        }
                    });
                } else {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * Each item needs identifier, latitude, longitude, radius, notifyOnEntry and notifyOnExit. A
     * missing or mistyped field skips only that item. With both flags false the transition type is
     * 0.
     */
    private void addGeofencesFromJson(final JSONArray array) {
        for (int i = 0; i < array.length(); ++i) {
            try {
                JSONObject obj = array.getJSONObject(i);

                boolean notifyOnEntry = obj.getBoolean("notifyOnEntry");
                boolean notifyOnExit = obj.getBoolean("notifyOnExit");
                // 1 = entry, 2 = exit, 3 = both
                int transitionTypes = 0;

                if (notifyOnEntry && notifyOnExit) {
                    transitionTypes = 3;
                } else if (notifyOnEntry) {
                    transitionTypes = 1;
                } else if (notifyOnExit) {
                    transitionTypes = 2;
                }

                geofences.add(new am1.a()
                        .d(obj.getString("identifier"))
                        .b(obj.getDouble("latitude"), obj.getDouble("longitude"), obj.getInt("radius"))
                        .c(-1L)
                        .e(transitionTypes)
                        .a());
            } catch (JSONException e) {
                e.toString();
            }
        }
    }

    public void start(SetupCallback callback) {
        this.callback = callback;

        // Without permission, finishes at once and creates no clients.
        if (!PermissionUtils.hasPermission(this.context)) {
            this.callback.onFinished();
            return;
        }

        locationClient = new FusedLocationClient(this.context);
        geofencingClient = ag2.b(this.context);

        HttpSession session = new HttpSession(this.context);
        poiClient = new PoiClient(session);

        locationClient.requestLocation(new o53<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null location ends the run without fetching POIs.
                if (location != null) {
                    fetchPois(location);
                } else {
                    GeofenceManager.this.callback.onFinished();
                }
            }
        });
    }

    private void handleSecurityException(SecurityException e) {
    }
}

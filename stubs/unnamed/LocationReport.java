// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves: a location report's JSON.
package unnamed;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationReport {

    private final String id;
    private final String app;
    private final String version;
    private final String options;
    private final Location location;

    public LocationReport(String id, String app, String version, String options, Location location) {
        this.id = id;
        this.app = app;
        this.version = version;
        this.options = options;
        this.location = location;
    }

    public String buildPayload() {
        try {
            return new JSONObject().put("id", id).put("app", app).put("version", version).put("options", options)
                    .put("latitude", location.getLatitude()).put("longitude", location.getLongitude())
                    .put("accuracy", location.getAccuracy()).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}

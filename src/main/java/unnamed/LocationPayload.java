/*
 * Builds the JSON body of a request that carries a Location together with the app details
 * inherited from AdRequestBase. toJson nests an app object, the idfa, a location object and, when
 * present, partner opt-ins and options. A JSONException makes toJson return an empty string.
 */
package unnamed;

import android.location.Location;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPayload extends AdRequestBase {
    private final Location location;

    public LocationPayload(String deviceId, String appName, String appVersion, String os, Location location) {
        super(deviceId, appName, appVersion, os);
        this.location = location;
    }

    /**
     * Reads longitude, latitude and accuracy from the stored Location and stamps the current time,
     * not the time of the fix; on a JSONException it returns an empty object rather than a partial
     * one.
     */
    private JSONObject buildLocationJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("longitude", location.getLongitude());
            json.put("latitude", location.getLatitude());
            json.put("accuracy", location.getAccuracy());
            json.put("timestamp", DateFormatter2.format(new Date()));
            return json;
        } catch (JSONException e) {
            e.getMessage();
            return new JSONObject();
        }
    }


    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject app = new JSONObject();
            app.put("v", this.appVersion);
            app.put("name", this.appName);
            app.put("os", this.os);
            // partnerOptins is a static collection shared across requests; the key is left out
            // entirely when it is empty.
            if (AdOptions.partnerOptins.size() != 0) {
                json.put("partnerOptins", new JSONArray(AdOptions.partnerOptins));
            }
            json.put("app", app);
            json.put("idfa", this.idfa);
            json.put("location", buildLocationJson());
            // The options key appears only when options is set.
            if (this.options != null) { json.put("options", this.options); }
        } catch (JSONException e) {
            e.getMessage();
            return "";
        }
        return json.toString();
    }
}

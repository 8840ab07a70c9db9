/*
 * Builds a popup-timing configuration from a server JSON object, keeping the defaults (0 days, 0
 * launches, ask when there is no consent) for any missing key; the getters return the parsed
 * values unchanged.
 */
package com.lorveria;

import org.json.JSONException;
import org.json.JSONObject;

public class SPTServerSystemPopupConfiguration {

    public int ask_min_days = 0;
    public int ask_min_launches = 0;
    public boolean ask_if_no_consent = true;

    public SPTServerSystemPopupConfiguration() {
        super();
    }

    /**
     * Returns null instead of a partial object when a present day or launch value cannot be
     * converted. For example "ask_min_days": "soon" fails, while "3" is accepted by getInt.
     * ask_if_no_consent uses optBoolean with a default of true, so a bad value there falls back to
     * true instead of failing.
     */
    public static SPTServerSystemPopupConfiguration parseLocationRequest(JSONObject jsonObject) {
        try {
            SPTServerSystemPopupConfiguration requestResponse = new SPTServerSystemPopupConfiguration();

            if (jsonObject.has("ask_min_days")) {
                requestResponse.ask_min_days = jsonObject.getInt("ask_min_days");
            }
            if (jsonObject.has("ask_min_launches")) {
                requestResponse.ask_min_launches = jsonObject.getInt("ask_min_launches");
            }
            if (jsonObject.has("ask_if_no_consent")) {
                requestResponse.ask_if_no_consent = jsonObject.optBoolean("ask_if_no_consent", true);
            }

            return requestResponse;
        } catch (JSONException e) {
            return null;
        }
    }

    public int getAskMinLaunches() {
        return ask_min_launches;
    }

    public int getAsk_min_days() {
        return ask_min_days;
    }

    public boolean getAskIfNoConsent() {
        return ask_if_no_consent;
    }
}

/*
 * Holds the consent page settings sent by the server; parseConsent builds one from JSON, reading
 * each key only when present and keeping the constructor defaults otherwise. Those defaults are
 * null page fields, zero minDays and minLaunches and shouldAskConsent true, so a server that omits
 * should_ask_for_consent still allows the page to be asked.
 */
package com.lorveria;

import org.json.JSONException;
import org.json.JSONObject;

public class SPTServerConsentConfiguration {

    /**
     * Compared with the last consented page id to decide whether the consent page changed.
     */
    public String consentPageId;
    public String consentPageUrl;
    public String consentPageContent;
    /**
     * Retry thresholds for days and launches; at zero either threshold passes once the page has
     * changed.
     */
    public int minDays;
    public int minLaunches;
    public boolean shouldAskConsent;

    public SPTServerConsentConfiguration() {
        consentPageId = null;
        consentPageUrl = null;
        consentPageContent = null;
        minDays = 0;
        minLaunches = 0;
        shouldAskConsent = true;
    }

    /**
     * Returns null instead of a partial object when a present key has the wrong type; for example
     * "min_days": "seven" makes getInt throw.
     */
    public static SPTServerConsentConfiguration parseConsent(JSONObject jsonObject)
    {
        try {
            SPTServerConsentConfiguration cmp = new SPTServerConsentConfiguration();

            if (jsonObject.has("consent_page_id"))
                cmp.setConsentPageId(jsonObject.getString("consent_page_id"));

            if (jsonObject.has("consent_page_url"))
                cmp.setConsentPageUrl(jsonObject.getString("consent_page_url"));

            if (jsonObject.has("consent_page_content"))
                cmp.setConsentPageContent(jsonObject.getString("consent_page_content"));

            if (jsonObject.has("min_days"))
                cmp.setMinDays(jsonObject.getInt("min_days"));

            if (jsonObject.has("min_launches"))
                cmp.setMinLaunches(jsonObject.getInt("min_launches"));

            if (jsonObject.has("should_ask_for_consent"))
                cmp.setShouldAskConsent(jsonObject.getBoolean("should_ask_for_consent"));

            return cmp;

        } catch (JSONException e){
            return null;
        }

    }

    public String getConsentPageContent() {
        return consentPageContent;
    }

    public String getConsentPageId() {
        return consentPageId;
    }

    public String getConsentPageUrl() {
        return consentPageUrl;
    }

    public int getMinDays() {
        return minDays;
    }

    public int getMinLaunches() {
        return minLaunches;
    }

    public Boolean getShouldAskConsent() {
        return shouldAskConsent;
    }

    public void setConsentPageContent(String consentPageContent) {
        this.consentPageContent = consentPageContent;
    }

    public void setConsentPageId(String consentPageId) {
        this.consentPageId = consentPageId;
    }

    public void setConsentPageUrl(String consentPageUrl) {
        this.consentPageUrl = consentPageUrl;
    }

    public void setMinDays(int minDays) {
        this.minDays = minDays;
    }

    public void setMinLaunches(int minLaunches) {
        this.minLaunches = minLaunches;
    }

    public void setShouldAskConsent(boolean shouldAskConsent) {
        this.shouldAskConsent = shouldAskConsent;
    }
}

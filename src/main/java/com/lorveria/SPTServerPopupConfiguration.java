/*
 * Holds popup timing and presentation-page settings read from a server JSON object shaped like the
 * sample above. parse fills a fresh instance and gives back null if a required key is missing or
 * has an unusable type; the getters only return the parsed fields.
 */
package com.lorveria;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {
 * "ask_min_launches":5,
 * "ask_min_days":1,
 * "retry_min_days":15,
 * "retry_min_days_settings":45,
 * "use_presentation_page":true,
 * "use_presentation_page_for_consent_only":true,
 * "use_presentation_page_for_location_only":true,
 * "page_url":"...",
 * "page_content":"something"
 * }
 */
class SPTServerPopupConfiguration {
    private boolean usePresentationPage = false;
    private boolean usePresentationPageForConsentOnly = false;
    private boolean usePresentationPageForLocationOnly = false;
    /**
     * Stays null when the JSON has no page_url; every other field is always overwritten by a
     * successful parse.
     */
    private String presentationPageUrl = null;
    private String presentationPage = null;
    private int askMinDays = 0;
    private int askMinLaunches = 0;
    private int retryMinDays = 0;
    private int retryMinDaysSettings = 0;

    /**
     * Every key except page_url is required. Given the sample object without page_content, the
     * call returns null, even though all the numbers and flags were valid.
     */
    static SPTServerPopupConfiguration parse(JSONObject jsonObject) {
        try {
            SPTServerPopupConfiguration sptServerPopupConfiguration = new SPTServerPopupConfiguration();
            sptServerPopupConfiguration.askMinDays = jsonObject.getInt("ask_min_days");
            sptServerPopupConfiguration.askMinLaunches = jsonObject.getInt("ask_min_launches");
            sptServerPopupConfiguration.usePresentationPage = jsonObject.getBoolean("use_presentation_page");
            sptServerPopupConfiguration.usePresentationPageForConsentOnly = jsonObject.getBoolean("use_presentation_page_for_consent_only");
            sptServerPopupConfiguration.usePresentationPageForLocationOnly = jsonObject.getBoolean("use_presentation_page_for_location_only");
            sptServerPopupConfiguration.retryMinDays = jsonObject.getInt("retry_min_days");
            sptServerPopupConfiguration.retryMinDaysSettings = jsonObject.getInt("retry_min_days_settings");
            // page_url is the only optional key, checked with has() so that its absence does not
            // throw.
            if (jsonObject.has("page_url"))
                sptServerPopupConfiguration.presentationPageUrl = jsonObject.getString("page_url");
            sptServerPopupConfiguration.presentationPage = jsonObject.getString("page_content");

            return sptServerPopupConfiguration;
        } catch (JSONException e) {
            // Any partly filled instance is discarded, so callers must handle null rather than
            // defaults.
            return null;
        }
    }

    public boolean isUsePresentationPage() {
        return usePresentationPage;
    }

    public boolean isUsePresentationPageForConsentOnly() {
        return usePresentationPageForConsentOnly;
    }

    public boolean isUsePresentationPageForLocationOnly() {
        return usePresentationPageForLocationOnly;
    }

    public String getPresentationPageUrl() {
        return presentationPageUrl;
    }

    public String getPresentationPage() {
        return presentationPage;
    }

    public int getAskMinDays() {
        return askMinDays;
    }

    public int getAskMinLaunches() {
        return askMinLaunches;
    }

    public int getRetryMinDays() {
        return retryMinDays;
    }

    public int getRetryMinDaysSettings() {
        return retryMinDaysSettings;
    }
}

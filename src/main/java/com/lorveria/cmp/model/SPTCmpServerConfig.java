package com.lorveria.cmp.model;

import android.content.Context;

import com.lorveria.SPTCmpStorage;
import com.lorveria.SPTServerConsentConfiguration;
import com.lorveria.helper.SharedPrefHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's config of the consent page (the older SDK's SPTServerConsentConfiguration: page id,
 * URL, content, retry days and launches, whether to ask), with whether the server locks the
 * consent string (iab_consent_string_locked: the server's consent string then replaces none). The
 * newer CMP (CmpManager) keeps it in the SDK's preferences ("SPTCmpServerConfig");
 * cmp.view.CmpWebViewActivity shows its page.
 */
public class SPTCmpServerConfig extends SPTServerConsentConfiguration {
    private static final String STORAGE_KEY = "SPTCmpServerConfig";

    private boolean consentStringLocked;

    /** The stored config, or null when the server gave none yet. */
    public static SPTCmpServerConfig retrieved(Context context) {
        return SharedPrefHelper.getObject(context, STORAGE_KEY, SPTCmpServerConfig.class);
    }

    public void save(Context context) {
        SharedPrefHelper.storeObject(context, STORAGE_KEY, this);
    }

    /**
     * The config of the server's answer, or null when a key has the wrong type. A missing page URL
     * or content reads as the text "null" (as JSON null does), which CmpManager takes for no page.
     */
    public static SPTCmpServerConfig fromJSON(JSONObject root) {
        if (root == null) {
            return null;
        }
        SPTCmpServerConfig config = new SPTCmpServerConfig();
        config.consentPageUrl = "null";
        config.consentPageContent = "null";
        return config.updateFromJSON(root) ? config : null;
    }

    /** Takes the values that the answer has; @return false when one had the wrong type. */
    public boolean updateFromJSON(JSONObject root) {
        try {
            if (root.has("consent_page_id")) setConsentPageId(root.getString("consent_page_id"));
            if (root.has("consent_page_url")) setConsentPageUrl(root.getString("consent_page_url"));
            if (root.has("consent_page_content")) setConsentPageContent(root.getString("consent_page_content"));
            if (root.has("min_days")) setMinDays(root.getInt("min_days"));
            if (root.has("min_launches")) setMinLaunches(root.getInt("min_launches"));
            if (root.has("should_ask_for_consent")) setShouldAskConsent(root.getBoolean("should_ask_for_consent"));
            if (root.has(SPTCmpStorage.CONSENT_STRING_LOCKED)) consentStringLocked = root.getBoolean(SPTCmpStorage.CONSENT_STRING_LOCKED);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public boolean getConsentStringLocked() {
        return consentStringLocked;
    }
}

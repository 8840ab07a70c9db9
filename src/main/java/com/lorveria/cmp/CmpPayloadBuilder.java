package com.lorveria.cmp;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lorveria.SPTCmpStorage;
import com.lorveria.cmp.model.CmpState;
import com.lorveria.helper.DateFormatHelper;
import com.lorveria.iab.ConsentStorage2;
import com.lorveria.iab.IabConsentReader;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bodies of the CMP's requests (ApiManager), as the older SDK's server store sends them: the
 * device's consents when it asks for the CMP config, and the user's answer on the consent page.
 */
public class CmpPayloadBuilder {

    /** {consentPageId, iabConsentString, iabParsedPurposes, iabParsedVendors, consentList, preferredLanguage}; nulls left out. */
    public static JSONObject buildFetchPayload(Context context, ConsentStorage2 storage, String consentPageId, JSONObject consentList) {
        JSONObject body = new JSONObject();
        try {
            body.put("consentPageId", consentPageId);
            body.put("iabConsentString", storage.getIabConsentString(context));
            body.put("iabParsedPurposes", parsedPurposes(context));
            body.put("iabParsedVendors", parsedVendors(context));
            body.put("consentList", consentList);
            body.put("preferredLanguage", Locale.getDefault().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * {consents, iabConsentString, iabParsedPurposes, iabParsedVendors, geoData, geoMedia,
     * displayedAt}, or null when it can't be built.
     */
    public static JSONObject buildSendPayload(Context context, ConsentStorage2 storage, CmpState cmpData) {
        try {
            JSONObject body = new JSONObject();
            body.put("consents", cmpData.getConsentsObject());
            body.put("iabConsentString", storage.getIabConsentString(context));
            body.put("iabParsedPurposes", parsedPurposes(context));
            body.put("iabParsedVendors", parsedVendors(context));
            body.put("geoData", cmpData.getGeoData());
            body.put("geoMedia", cmpData.getGeoMedia());
            body.put("displayedAt", DateFormatHelper.dateTimeFormat.format(new Date()));
            return body;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The CMP's purpose consents as a string of 0/1 (IAB v2 key, else v1's). */
    private static String parsedPurposes(Context context) {
        String v2 = PreferenceManager.getDefaultSharedPreferences(context).getString(IabConsentReader.TCF_PURPOSE_CONSENTS, null);
        return v2 != null ? v2 : SPTCmpStorage.getPurposesString(context);
    }

    private static String parsedVendors(Context context) {
        String v2 = PreferenceManager.getDefaultSharedPreferences(context).getString(IabConsentReader.TCF_VENDOR_CONSENTS, null);
        return v2 != null ? v2 : SPTCmpStorage.getVendorsString(context);
    }
}

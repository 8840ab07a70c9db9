package com.lorveria.consents;

import android.content.Context;

import com.lorveria.helper.SharedPrefHelper;

/**
 * When the SDK's consent was last asked and last updated, kept by ConsentsManager in the SDK's
 * preferences ("SPTConsentState"). The CMP (CmpManager) shows again only after its retry delay
 * from the request date, and tells a first display from a retry by isConsentAsked.
 */
public class ConsentState {
    private static final String STORAGE_KEY = "SPTConsentState";

    private Long consentRequestDate;
    private Long lastUpdateDate;

    /** The stored state, or null when none was saved yet. */
    public static ConsentState load(Context context) {
        return SharedPrefHelper.getObject(context, STORAGE_KEY, ConsentState.class);
    }

    public void save(Context context) {
        SharedPrefHelper.storeObject(context, STORAGE_KEY, this);
    }

    /** The consent was asked (a request date) or answered (an update date). */
    public boolean isConsentAsked() {
        return consentRequestDate != null || lastUpdateDate != null;
    }

    public Long getConsentRequestDate() {
        return consentRequestDate;
    }

    public void setConsentRequestDate(long date) {
        this.consentRequestDate = date;
    }

    public Long getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(long date) {
        this.lastUpdateDate = date;
    }
}

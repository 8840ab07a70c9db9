// Stand-in for Sourcepoint's GDPR consent library (not served by any registry): the builder of a
// consent run, keeping its settings and callbacks. See GDPRConsentLib.
package com.sourcepoint.gdpr_cmplibrary;

import android.content.Context;
import android.view.View;

public class ConsentLibBuilder {

    public interface OnConsentUIReadyCallback {
        void run(View view);
    }

    public interface OnConsentUIFinishedCallback {
        void run(View view);
    }

    public interface OnConsentReadyCallback {
        void run(GDPRUserConsent consent);
    }

    public interface OnErrorCallback {
        void run(ConsentLibException error);
    }

    final int accountId;
    final String property;
    final int propertyId;
    final String pmId;
    final Context context;
    boolean staging;
    String authId;
    OnConsentUIReadyCallback onConsentUIReady;
    OnConsentUIFinishedCallback onConsentUIFinished;
    OnConsentReadyCallback onConsentReady;
    OnErrorCallback onError;

    ConsentLibBuilder(Integer accountId, String property, Integer propertyId, String pmId, Context context) {
        this.accountId = accountId;
        this.property = property;
        this.propertyId = propertyId;
        this.pmId = pmId;
        this.context = context;
    }

    public ConsentLibBuilder setStagingCampaign(boolean staging) {
        this.staging = staging;
        return this;
    }

    public ConsentLibBuilder setAuthId(String authId) {
        this.authId = authId;
        return this;
    }

    public ConsentLibBuilder setOnConsentUIReady(OnConsentUIReadyCallback callback) {
        this.onConsentUIReady = callback;
        return this;
    }

    public ConsentLibBuilder setOnConsentUIFinished(OnConsentUIFinishedCallback callback) {
        this.onConsentUIFinished = callback;
        return this;
    }

    public ConsentLibBuilder setOnConsentReady(OnConsentReadyCallback callback) {
        this.onConsentReady = callback;
        return this;
    }

    public ConsentLibBuilder setOnError(OnErrorCallback callback) {
        this.onError = callback;
        return this;
    }

    public GDPRConsentLib build() {
        return new GDPRConsentLib(this);
    }
}

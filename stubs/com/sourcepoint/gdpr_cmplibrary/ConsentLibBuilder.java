// Stand-in for Sourcepoint's GDPR consent library (not served by any registry): the builder of a
// consent run, keeping the callbacks that the run calls. See GDPRConsentLib.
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

    OnConsentUIFinishedCallback onConsentUIFinished;
    OnConsentReadyCallback onConsentReady;

    ConsentLibBuilder(Integer accountId, String property, Integer propertyId, String pmId, Context context) {
    }

    public ConsentLibBuilder setStagingCampaign(boolean staging) {
        return this;
    }

    public ConsentLibBuilder setAuthId(String authId) {
        return this;
    }

    public ConsentLibBuilder setOnConsentUIReady(OnConsentUIReadyCallback callback) {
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
        return this;
    }

    public GDPRConsentLib build() {
        return new GDPRConsentLib(this);
    }
}

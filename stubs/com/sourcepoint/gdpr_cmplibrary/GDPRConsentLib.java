// Stand-in for Sourcepoint's GDPR consent library (com.sourcepoint.gdpr_cmplibrary), which no
// registry serves: it shows no consent message. run() reports the consent stored on the device
// (none yet: an empty consent string); showPm() (the privacy manager) finishes its UI at once and
// reports the same consent. Callbacks come on the main thread, as the real library's do.
package com.sourcepoint.gdpr_cmplibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GDPRConsentLib {

    private final ConsentLibBuilder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());

    GDPRConsentLib(ConsentLibBuilder builder) {
        this.builder = builder;
    }

    public static ConsentLibBuilder newBuilder(Integer accountId, String property, Integer propertyId, String pmId, Context context) {
        return new ConsentLibBuilder(accountId, property, propertyId, pmId, context);
    }

    /** The consent stored on the device: none was given here. */
    public GDPRUserConsent getUserConsent() {
        return new GDPRUserConsent();
    }

    /** Loads the consent message, if one must be shown; here none is, and the consent is ready. */
    public void run() {
        handler.post(() -> {
            if (builder.onConsentReady != null) {
                builder.onConsentReady.run(getUserConsent());
            }
        });
    }

    /** Opens the privacy manager; here it closes at once and the consent is ready. */
    public void showPm() {
        handler.post(() -> {
            if (builder.onConsentUIFinished != null) {
                builder.onConsentUIFinished.run(null);
            }
            if (builder.onConsentReady != null) {
                builder.onConsentReady.run(getUserConsent());
            }
        });
    }
}

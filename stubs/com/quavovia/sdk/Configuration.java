// Stand-in for the QuavoVia call-interception SDK, which no registry serves: its configuration, which its
// server would send; here the SDK's defaults (config.Settings) and the outgoing-call redirect.
package com.quavovia.sdk;

import android.app.Activity;

import com.quavovia.sdk.config.Settings;

public final class Configuration {

    /** What the receiver sets as the outgoing call's result: no number (the call is not placed). */
    public static final class Redirect {
        public final String resultData;
        public final int resultCode;

        Redirect(String resultData, int resultCode) {
            this.resultData = resultData;
            this.resultCode = resultCode;
        }
    }

    private static final Settings settings = new Settings();

    private Configuration() {
    }

    public static Settings getSettings() {
        return settings;
    }

    public static Redirect getRedirect() {
        return new Redirect(null, Activity.RESULT_OK);
    }
}

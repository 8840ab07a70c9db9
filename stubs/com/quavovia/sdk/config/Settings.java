// Stand-in for the QuavoVia call-interception SDK, which no registry serves: its settings, with the
// SDK's defaults (no settings come from its server).
package com.quavovia.sdk.config;

public class Settings {

    /** HTTP connect/read timeout, ms. */
    public int getTimeout() {
        return 10000;
    }

    /** After this delay (ms) a still pending interception means the user forced the call. */
    public long getForcedCallDelay() {
        return 5000;
    }

    /** Delay (ms) after which an intercepted call whose screen did not load is placed. */
    public long getInterceptionTimeout() {
        return 5000;
    }

    /** The server-side switch of interception: on; the user's switch (SdkManager) decides. */
    public boolean isInterceptionEnabled() {
        return true;
    }
}

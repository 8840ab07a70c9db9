// Stand-in for the QuavoVia call-interception SDK, which no registry serves: where the app gives its API key.
package com.quavovia.sdk;

public final class Credentials {


    private Credentials() {
    }

    public static void setApiKey(String key) {
    }
}

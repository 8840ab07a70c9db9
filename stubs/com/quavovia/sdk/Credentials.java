// Stand-in for the QuavoVia call-interception SDK, which no registry serves: the API key the app gave.
package com.quavovia.sdk;

public final class Credentials {


    private Credentials() {
    }

    public static void setApiKey(String key) {
    }
}

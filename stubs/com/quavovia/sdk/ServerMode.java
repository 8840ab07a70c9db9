// Stand-in for the QuavoVia call-interception SDK, which no registry serves: production or staging server.
package com.quavovia.sdk;

public final class ServerMode {


    private ServerMode() {
    }

    public static void setLive(boolean isLive) {
    }
}

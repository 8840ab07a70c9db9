// Stand-in for the QuavoVia call-interception SDK, which no registry serves: production or staging server.
package com.quavovia.sdk;

public final class ServerMode {

    private static boolean live = true;

    private ServerMode() {
    }

    public static void setLive(boolean isLive) {
        live = isLive;
    }
}

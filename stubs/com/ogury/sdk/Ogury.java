// Stand-in for the Ogury SDK (com.ogury.sdk), which no registry serves: starting it does nothing.
package com.ogury.sdk;

public final class Ogury {

    private Ogury() {
    }

    public static void start(OguryConfiguration configuration) {
    }
}

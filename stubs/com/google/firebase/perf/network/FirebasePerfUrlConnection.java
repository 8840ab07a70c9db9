// Stand-in for the Firebase Performance SDK, which no registry serves here: instrument() hands
// the connection back unchanged (no network traces are recorded).
package com.google.firebase.perf.network;

import java.net.URLConnection;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}

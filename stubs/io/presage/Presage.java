// Stand-in for the Ogury Presage SDK (io.presage), which no registry serves.
package io.presage;

import android.content.Context;

public final class Presage {

    private static final Presage INSTANCE = new Presage();

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void start(String apiKey, Context context) {
    }
}

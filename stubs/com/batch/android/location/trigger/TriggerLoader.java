// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the loader of the
// app's location triggers from the SDK's server (never loads here: the server can't be had).
package com.batch.android.location.trigger;

import android.content.Context;

public final class TriggerLoader {

    private TriggerLoader() {
    }

    public static boolean shouldLoad(Context context) {
        return false;
    }

    public static void load(Context context) {
    }
}

// Stand-in for the QuavoVia call-interception SDK, which no registry serves: one of the components that
// QuavoVia.init enables. It would synchronise the number lists with the SDK's server, which can't be
// had: it does nothing.
package com.quavovia.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavovia.reusable.Logger;

public class SynchronizationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("Synchronization: no server");
    }
}

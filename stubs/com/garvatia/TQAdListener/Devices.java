// Stand-in for the TQAdListener audio-recognition SDK (com.garvatia.TQAdListener), which no registry serves.
package com.garvatia.TQAdListener;

import android.os.Build;

final class Devices {

    private Devices() {
    }

    static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}

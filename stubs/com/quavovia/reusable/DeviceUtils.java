// Stand-in for the QuavoVia call-interception SDK, which no registry serves: device facts it sends or
// checks (the culture, whether the platform still lets an app hang up a call).
package com.quavovia.reusable;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The hidden ITelephony.endCall() that apps reached by reflection is gone from API 28 (P). */
    public static boolean cannotEndCall(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static String getCulture() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}

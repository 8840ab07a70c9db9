// Stand-in for the Smart AdServer display SDK (com.smartadserver), which no registry serves (k: the IAB consent string
// that the consent platform stored, or null; b: the SDK's debug mode, off).
package com.smartadserver.android.library.util;

import android.content.Context;
import android.preference.PreferenceManager;

public final class SASUtil {

    public static boolean b = false;

    private SASUtil() {
    }

    public static String k(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("IABConsent_ConsentString", null);
    }
}

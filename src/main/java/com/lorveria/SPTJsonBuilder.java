package com.lorveria;

import android.content.Context;

/**
 * Keys and values of the JSON bodies that the SDK posts.
 */
public class SPTJsonBuilder {
    /** Consent flags that each stored report and location carries. */
    public static final String KEY_GEO_DATA = "geoData";
    public static final String KEY_GEO_MEDIA = "geoMedia";

    /** The host application's package name, which the server knows the app by. */
    public static String bundleIdentifier(Context context) {
        return context.getPackageName();
    }
}

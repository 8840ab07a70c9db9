// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The parameters common to the SDK's requests.
package com.taltator.addapptr.http;

import android.app.Application;
import android.os.Build;

import com.taltator.addapptr.AATKit;

import java.util.HashMap;

public final class AdRequestParams {

    private AdRequestParams() {
    }

    public static HashMap<String, String> toHashMap(boolean withDeviceInfo) {
        HashMap<String, String> parameters = new HashMap<>();
        Application application = AATKit.getApplication();
        if (application != null) {
            parameters.put("app", application.getPackageName());
        }
        parameters.put("os", "android");
        if (withDeviceInfo) {
            parameters.put("osv", String.valueOf(Build.VERSION.SDK_INT));
        }
        return parameters;
    }

    /** The device's public address, which the SDK learns from its server (not reached): unknown. */
    public static String getIP() {
        return null;
    }
}

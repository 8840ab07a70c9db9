/*
 * Declares the base manager's public contract. It covers switches for the geomedia, geodata and
 * deprecated general tracking flags, an error listener and debug mode. It also covers starting
 * monitoring and a runtime-permission flow: a caller gets the permissions still required, asks for
 * them from an Activity, and passes the results back.
 */
package com.k.basemanager;

import android.app.Activity;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public interface BaseManagerInterface {
    @Deprecated
    void setTrackingEnabled(boolean enable);

    @Deprecated
    boolean hasTrackingEnabled();

    void setTrackingGeomediaEnabled(boolean enable);

    boolean hasTrackingGeomediaEnabled();

    void setTrackingGeodataEnabled(boolean enable);

    boolean hasTrackingGeodataEnabled();

    void setListener(ManagerListener listener);

    void setDebug(boolean value);

    void startMonitoring();

    String[] getRequiredPermissions(Activity activity);

    String[] getRequiredPermissions(Activity activity, List<String> permissionsToIgnore);

    /**
     * Deprecated spelling of onRequestPermissionsResult, taking the same three arguments.
     */
    @Deprecated
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void askPermissions(Activity activity);

    void askPermissions(final Activity activity, final List<String> permissionsToIgnore);

    void resfreshOptinTrackingDate();

    boolean shouldAskTrackingPreferences();

    boolean shouldAskTracking();

    /**
     * Told when the manager can't start (device, permissions, advertising id).
     */
    interface ManagerListener {
        void onError(String message);
    }
}

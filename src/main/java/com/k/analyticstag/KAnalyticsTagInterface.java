/*
 * Public analytics-tag API that redeclares BaseManagerInterface methods for permissions, tracking
 * consent, monitoring, debug mode and the listener; @Keep keeps these names through code
 * shrinking.
 */
package com.k.analyticstag;

import android.app.Activity;

import androidx.annotation.Keep;

import com.k.basemanager.BaseManagerInterface;
import com.k.basemanager.BaseManagerInterface;

import java.util.List;

@Keep
public interface KAnalyticsTagInterface extends BaseManagerInterface {
    /**
     * Each permission method has two overloads: one takes no list and the other takes an explicit
     * list of permissions.
     */
    @Override
    String[] getRequiredPermissions(Activity activity);
    @Override
    String[] getRequiredPermissions(Activity activity, List<String> permissions);
    @Override
    void askPermissions(Activity activity);
    @Override
    void askPermissions(Activity activity, List<String> permissions);
    @Override
    boolean shouldAskTracking();
    @Override
    boolean shouldAskTrackingPreferences();

    @Override
    void startMonitoring();

    /**
     * This deprecated singular-name callback sits beside onRequestPermissionsResult, which takes
     * the same parameters.
     */
    @Override
    @Deprecated
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
    @Override
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    @Override
    void setDebug(boolean debugEnabled);

    @Override
    void resfreshOptinTrackingDate();

    @Override
    @Deprecated
    void setTrackingEnabled(boolean trackingEnabled);
    @Override
    @Deprecated
    boolean hasTrackingEnabled();

    /**
     * Geomedia and geodata tracking each have their own setter and getter, alongside the
     * deprecated single tracking flag.
     */
    @Override
    void setTrackingGeomediaEnabled(boolean tracking);
    @Override
    boolean hasTrackingGeomediaEnabled();

    @Override
    void setTrackingGeodataEnabled(boolean tracking);
    @Override
    boolean hasTrackingGeodataEnabled();

    @Override
    void setListener(BaseManagerInterface.ManagerListener listener);
}

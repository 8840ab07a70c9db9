/*
 * Restarts the proximity manager after boot and power events. init runs once per process because
 * of the isInit guard. On Android O and later it disables this receiver's component and schedules
 * a job through Oreo instead; below O it enables the component so the broadcasts arrive. deinit
 * clears the guard, disables the component and cancels the job on O and later. onReceive calls
 * init and then relaunch for the three accepted actions.
 */
package com.lorveria;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

public class SPTServiceRelauncher extends BroadcastReceiver{
    /**
     * Static, so it resets when the process restarts, and init then applies the component and job
     * settings again.
     */
    public static boolean isInit = false;

    public static void init(Context context){
        if(!isInit){
            isInit = true;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, SPTServiceRelauncher.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                Oreo.addJob(context);
            }else {
                context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, SPTServiceRelauncher.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }
        }

    }
    
    public static void deinit(Context context){
        isInit = false;
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, SPTServiceRelauncher.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            Oreo.canceledJob(context);
        }
    }

    /**
     * Does nothing when getProximityManager returns null.
     */
    public static void relaunch(Context context){
        SPTServiceRelauncherDelegate pm = LorveRia.getProximityManager(context);
        if(pm != null) {
            pm.serviceRelauncherRelaunched();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Checking for a null action first avoids calling equals on null for broadcasts that carry
        // no action.
        if (intent.getAction() != null
                && (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equals(Intent.ACTION_POWER_CONNECTED) || intent.getAction().equals(Intent.ACTION_POWER_DISCONNECTED))) {
            SPTServiceRelauncher.init(context);
            SPTServiceRelauncher.relaunch(context);
        }
    }
}

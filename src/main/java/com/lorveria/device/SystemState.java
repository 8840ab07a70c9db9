/*
 * Keeps a process-wide SystemState holding the device model, system SDK level, app version, first
 * launch date and launch count. getInstance returns the copy stored under the "SPTSystemState" key
 * when one exists. Otherwise it builds a new one from the current build and package info and
 * stores it. Changes such as incrementLaunches stay in memory until saveToStore is called, and
 * getBatteryLevel is a separate static reading.
 */
package com.lorveria.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;

import com.lorveria.helper.SharedPrefHelper;

import java.util.Date;

/**
 * Represent device's state.
 * Tells about such info as the app's version, the system's version and the
 * device model. Contains also some methods to get information
 * about the device's battery level and update the number of time the app
 * has be launched.
 */
public class SystemState {
    private static SystemState instance;

    private String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
    private int systemVersion = Build.VERSION.SDK_INT;
    private String appVersion;
    private Long firstLaunchDate;
    private int launchCount;

    /**
     * firstLaunchDate is still null in a fresh instance, so it is always set to the current time;
     * appVersion stays null if the package cannot be read.
     */
    private SystemState(Context context) {
        // App Version
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Do nothing.
        }

        // First Launch Date
        if (firstLaunchDate == null || firstLaunchDate == 0)
            firstLaunchDate = new Date().getTime();
    }

    /**
     * Synchronized so that concurrent first calls load or create only one instance; storage is
     * tried before a new instance is built and saved.
     */
    public static synchronized SystemState getInstance(Context context) {
        if (instance == null) {
            instance = loadFromStore(context);
            if (instance == null) {
                instance = new SystemState(context);
                instance.saveToStore(context);
            }
        }
        return instance;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public Long getFirstLaunchDate() {
        return firstLaunchDate;
    }

    public int getLaunchCount() {
        return launchCount;
    }

    public int getSystemVersion() {
        return systemVersion;
    }

    public void incrementLaunches() {
        launchCount++;
    }

    static int getBatteryLevel(Context context) {
        int batteryLevel = -1;
        // From Lollipop on, the capacity property gives a percentage; the result is -1 when the
        // service is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            return (bm == null) ? -1 : bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            // A null receiver returns the last sticky battery broadcast without registering
            // anything. Its EXTRA_LEVEL is the raw level, and the result is -1 when that extra is
            // absent or no broadcast exists.
            Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent != null) {
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            }
        }

        return batteryLevel;
    }

    private static SystemState loadFromStore(Context context) {
        return SharedPrefHelper.getObject(context, "SPTSystemState", SystemState.class);
    }

    public void saveToStore(Context context) {
        SharedPrefHelper.storeObject(context, "SPTSystemState", this);
    }
}

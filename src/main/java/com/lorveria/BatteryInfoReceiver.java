/*
 * On each broadcast it reads the int "level" extra, using 0 when it is absent, and hands it to
 * SPTSharedPrefHelper.storeInt under the battery_status key.
 */
package com.lorveria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryInfoReceiver extends BroadcastReceiver {

    public static final String PREFERENCES_KEY_BATTERY_STATUS = "battery_status";

    public BatteryInfoReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra("level", 0);

        SPTSharedPrefHelper.storeInt(PREFERENCES_KEY_BATTERY_STATUS, level, context);
    }
}

package com.k.basemanager.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.k.basemanager.Config;

/**
 * Keeps the config's Wi-Fi state current on each connectivity change (registered only when the
 * config enables the Wi-Fi state).
 */
public class WiFiStateChecker extends BroadcastReceiver {

    private final Config mConfig;

    public WiFiStateChecker(Config config) {
        mConfig = config;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mConfig.setWifiState(Utils.getWifiStatus(context));
    }
}

// Stand-in for Google Analytics v4's install-referrer receiver (com.google.android.gms:play-services-analytics,
// which no registry serves): the app's own ReferrerReceiver hands it the INSTALL_REFERRER broadcast
// after storing the utm parameters; this stand-in records nothing.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

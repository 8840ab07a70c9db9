// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): its receiver of the
// device's start (the stand-in does nothing on it).
package com.batch.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

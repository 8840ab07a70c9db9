/*
 * Cancels the notification whose id the dismissing broadcast carries in "extra_notification_id".
 */
package elleria.ui.other.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.NotificationUtils;

public class NotificationDismissReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The -1 default is never used, because the extra is checked first; broadcasts without it
        // do nothing.
        if(intent != null && intent.hasExtra("extra_notification_id")) {
            NotificationUtils.cancelNotification(context, intent.getIntExtra("extra_notification_id", -1));
        }
    }
}

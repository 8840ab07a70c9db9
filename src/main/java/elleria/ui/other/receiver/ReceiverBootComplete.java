/*
 * On any broadcast it receives, asks AlarmScheduler to reschedule every stored alarm; the intent's
 * action is not checked.
 */
package elleria.ui.other.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AlarmScheduler;

public class ReceiverBootComplete extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        AlarmScheduler.INSTANCE.rescheduleAll(context);
    }
}

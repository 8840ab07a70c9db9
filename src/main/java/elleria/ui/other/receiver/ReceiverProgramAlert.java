/*
 * Hands a program alert broadcast to AlarmScheduler along with its "extra_broadcast_id".
 */
package elleria.ui.other.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AlarmScheduler;

public class ReceiverProgramAlert extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        if(intent.getExtras() != null) {
            // If extras exist but lack the key, -1 is passed through to handleAlert.
            AlarmScheduler.INSTANCE.handleAlert(context, intent.getIntExtra("extra_broadcast_id", -1));
        }
    }
}

/*
 * Schedules lottery reminders after the device boots. On an ACTION_BOOT_COMPLETED broadcast it
 * enqueues LotteryScheduleRemindersWorker's work. A null context, intent or action, or any other
 * action, does nothing.
 */
package elleria.section.lottery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import elleria.section.lottery.worker.LotteryScheduleRemindersWorker;

public final class LotteryBootReceiver
    extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        if(context == null)
        {
            return;
        }

        final Boolean result;

        if(intent != null)
        {
            final String action = intent.getAction();
            if(action != null)
            {
                result = action.equals(Intent.ACTION_BOOT_COMPLETED);
            }
            else
            {
                result = null;
            }
        }
        else
        {
            result = null;
        }

        // A null result, from a missing intent or action, counts as false.
        if(result != null ? result : false)
        {
            // Uses the application context because the receiver's own context is valid only during
            // onReceive.
            final Context appContext = context.getApplicationContext();
            LotteryScheduleRemindersWorker.Companion.enqueueWork(appContext);
        }
    }

}

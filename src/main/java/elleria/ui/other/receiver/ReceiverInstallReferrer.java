/*
 * Passes each received broadcast first to BaseReceiver, then to a new TuneTracker created for that
 * broadcast.
 */
package elleria.ui.other.receiver;

import android.content.Context;
import android.content.Intent;

import com.tune.TuneTracker;

public class ReceiverInstallReferrer extends BaseReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        (new TuneTracker()).onReceive(context, intent);
    }
}

/*
 * Action that calls zza on the given zzay service with the stored pending intent and a listener
 * key wrapping the task source.
 */
package unnamed;

import android.app.PendingIntent;

import com.google.android.gms.internal.location.zzay;

final class PendingIntentRemover implements ActionBiConsumer {
    private final PendingIntent intent;

    @Override
    public final void accept(Object service, Object source) {
        // service must be a zzay and source a TaskSource, or the casts fail.
        PendingIntent intent = this.intent;
        ((zzay) service).zza(intent, new ListenerRegistry2.TaskListenerKey((TaskSource) source));
    }

    PendingIntentRemover(PendingIntent intent) {
        this.intent = intent;
    }
}

package unnamed;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

/**
 * A background service that handles each intent enqueued with {@link #enqueueWork} on its own
 * worker thread, one after the other, in {@link #onHandleIntent}.
 */
public abstract class BaseIntentService extends JobIntentService {

    public static void enqueueWork(@NonNull Context context, @NonNull Class<?> cls, int jobId, @NonNull Intent work) {
        JobIntentService.enqueueWork(context, cls, jobId, work);
    }

    @Override
    protected final void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }

    protected abstract void onHandleIntent(@NonNull Intent intent);
}

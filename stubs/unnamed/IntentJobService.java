// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves: the base of its jobs that
// take an intent (enqueueWork), each handled by handleIntent on the job's thread.
package unnamed;

import android.content.Intent;

import androidx.core.app.JobIntentService;

public abstract class IntentJobService extends JobIntentService {

    public abstract void handleIntent(Intent intent);

    @Override
    protected void onHandleWork(Intent intent) {
        handleIntent(intent);
    }
}

/*
 * Passes every constructor argument unchanged to BaseSchedulerJob and adds no behavior of its own,
 * marked for API level 26.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(26)
class OreoBackgroundTask extends BaseSchedulerJob {
    OreoBackgroundTask(Context context, long intervalMs, long minIntervalMs, boolean isExact, JobConfig jobConfig, JobCallback jobCallback) {
        super(context, intervalMs, minIntervalMs, isExact, jobConfig, jobCallback);
    }
}

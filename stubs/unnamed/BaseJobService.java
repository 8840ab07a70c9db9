// Stand-in for the Adotmob location SDK (com.garvaza.adotmobsdk), which no registry serves: the base of its scheduled
// jobs, each run as runJob (the job stays on until it calls jobFinished).
package unnamed;

import android.app.job.JobParameters;
import android.app.job.JobService;

public abstract class BaseJobService extends JobService {

    public abstract void runJob(JobParameters jobParameters);

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        runJob(jobParameters);
        return true;
    }
}

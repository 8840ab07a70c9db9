package com.lorveria;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * From API 26, the job (scheduled by Oreo.addJob, persisted across reboots) that takes the place
 * of SPTServiceRelauncher's boot and power broadcasts: it relaunches the proximity manager.
 */
public class SPTServiceRelauncherJob extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        SPTServiceRelauncher.relaunch(getApplicationContext());
        // The relaunch runs synchronously; nothing is left to do in the background.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}

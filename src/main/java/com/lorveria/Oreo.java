/*
 * Schedules and cancels the single JobScheduler job, id JOB_ID_UPDATE, that runs
 * SPTServiceRelauncherJob.
 */
package com.lorveria;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

public class Oreo {
    public static final int JOB_ID_UPDATE = 1 << 12; // 4096
    public static void addJob(Context context) {
        ComponentName componentName = new ComponentName(context.getApplicationContext(), SPTServiceRelauncherJob.class);
        // setPersisted(true) keeps the job across reboots and needs the RECEIVE_BOOT_COMPLETED
        // permission, or schedule throws.
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID_UPDATE, componentName)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // When no scheduler service is returned, nothing is scheduled and no error is raised.
        if (jobScheduler != null) {
            // Cancelling first stops any pending or running instance with this id before the new
            // one is scheduled.
            jobScheduler.cancel(JOB_ID_UPDATE);
            jobScheduler.schedule(jobInfo);
        }
    }

    public static void canceledJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        if (jobScheduler != null) {
            jobScheduler.cancel(JOB_ID_UPDATE);
        }
    }
}

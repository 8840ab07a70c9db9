/*
 * Runs a point-of-interest location pass as a scheduled job and finishes the job from the
 * locator's completion callback.
 */
package com.garvaza.adotmobsdk.location.services;

import android.app.job.JobParameters;

import unnamed.BaseJobService;
import unnamed.LogMessage;
import unnamed.PoiLocator;

public class PoiJobService extends BaseJobService {

    public boolean running = true;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returns the flag, so the job asks for rescheduling only while location is still in
        // progress; the callback clears it before finishing the job without a reschedule.
        return this.running;
    }

    @Override
    public void runJob(final JobParameters jobParameters) {
        LogMessage.builder("Service executed on ").append(Thread.currentThread().getName()).append(" thread").toString();

        PoiLocator poiLocator = new PoiLocator(getApplicationContext());

        this.running = true;
        poiLocator.locate(() -> {
            running = false;
            jobFinished(jobParameters, false);
        });
    }

}

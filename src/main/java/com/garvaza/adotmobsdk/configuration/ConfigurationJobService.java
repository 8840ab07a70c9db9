/*
 * Runs as a scheduled job that first caches the host app's display name and version name in
 * configuration storage, then starts a configuration fetch and ends the job once the fetched
 * result has been saved. The running flag is set when the fetch begins and is cleared in the
 * result callback. onStopJob returns that flag, so an interrupted job asks to be rescheduled only
 * while the fetch is still outstanding.
 */
package com.garvaza.adotmobsdk.configuration;

import android.app.job.JobParameters;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import unnamed.BaseJobService;
import unnamed.ConfigurationFetcher;
import unnamed.ConfigurationLogger;
import unnamed.ConfigurationRequest;
import unnamed.ConfigurationStorage;
import unnamed.LogMessage;
import unnamed.ResultListener;

public class ConfigurationJobService extends BaseJobService {

    /**
     * True while a fetch is outstanding; onStopJob reads it and the result listener clears it.
     */
    public boolean running = true;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning true asks the scheduler to reschedule this job, so a stop before the result
        // arrives leads to a retry, while a stop after saving does not.
        return this.running;
    }

    @Override
    public void runJob(final JobParameters jobParameters) {
        LogMessage.builder("Service executed on ").append(Thread.currentThread().getName()).append(" thread").toString();
        final ConfigurationStorage storage = new ConfigurationStorage(getApplicationContext());

        // Reset on each run, because a previous run's listener leaves it false.
        this.running = true;
        ResultListener logListener = ConfigurationLogger::log;

        // check if there's still appname
        if (storage.getPreferences().getString("APP_NAME", null) != null) {
            storage.getPreferences().getString("APP_NAME", null);
        } else {
            // The name is computed only while no APP_NAME entry exists, so it is written once and
            // reused on later runs.
            ApplicationInfo applicationInfo = storage.context.getApplicationInfo();
            int labelRes = applicationInfo.labelRes;
            // A labelRes of 0 means there is no label resource, so the raw nonLocalizedLabel is
            // used; otherwise the label resource is resolved through the context.
            String appName = labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : storage.context.getString(labelRes);
            storage.getEditor().putString("APP_NAME", appName).apply();
        }
        if (storage.getPreferences().getString("APP_VERSION", null) != null) {
            storage.getPreferences().getString("APP_VERSION", null);
        } else {
            try {
                // Flags 0 request only basic package data; the version name is stored only when no
                // APP_VERSION entry exists, so an earlier stored value is kept.
                PackageInfo packageInfo = storage.context.getPackageManager().getPackageInfo(storage.context.getPackageName(), 0);
                String versionName = packageInfo.versionName;
                storage.getEditor().putString("APP_VERSION", versionName).apply();
                String storedVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // On a failed lookup APP_VERSION stays unset, so the next run tries again.
                e.printStackTrace();
            }
        }

        ResultListener listener = new ResultListener() {
            @Override
            public void onResult(String result) {
                running = false;
                storage.saveConfiguration(result);
                // The result is saved before the job is finished, and false tells the scheduler
                // not to reschedule this completed work.
                jobFinished(jobParameters, false);
            }
        };

        ConfigurationFetcher moduleConfigurationFetcher = new ConfigurationFetcher(
                listener,
                new ConfigurationRequest()
        );

        moduleConfigurationFetcher.execute("https://sdk.config.example");
    }

}

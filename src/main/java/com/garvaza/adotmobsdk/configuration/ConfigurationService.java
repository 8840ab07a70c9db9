/*
 * Performs the same app name and version caching as the job-based variant, but inside a started
 * service that acts as its own fetch listener. fetchConfiguration stores whichever metadata is
 * missing and then starts the fetch. onResult saves the returned configuration through a fresh
 * storage instance and stops the service for its start id.
 */
package com.garvaza.adotmobsdk.configuration;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import unnamed.BaseService;
import unnamed.ConfigurationFetcher;
import unnamed.ConfigurationLogger;
import unnamed.ConfigurationRequest;
import unnamed.ConfigurationStorage;
import unnamed.LogMessage;
import unnamed.ResultListener;

public class ConfigurationService extends BaseService implements ResultListener {

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void fetchConfiguration() {
    LogMessage.builder("Service executed on ").append(Thread.currentThread().getName()).append(" thread").toString();
    final ConfigurationStorage storage = new ConfigurationStorage(getApplicationContext());
    ResultListener logListener = ConfigurationLogger::log;

    // check if there's still appname
    if (storage.getPreferences().getString("APP_NAME", null) != null) {
      storage.getPreferences().getString("APP_NAME", null);
    } else {
      ApplicationInfo applicationInfo = storage.context.getApplicationInfo();
      int labelRes = applicationInfo.labelRes;
      // Falls back to nonLocalizedLabel when there is no label resource (labelRes 0).
      String appName = labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : storage.context.getString(labelRes);
      storage.getEditor().putString("APP_NAME", appName).apply();
    }
    if (storage.getPreferences().getString("APP_VERSION", null) != null) {
      storage.getPreferences().getString("APP_VERSION", null);
    } else {
      try {
        // Only looked up when APP_VERSION is absent; a lookup failure leaves the key unset so a
        // later call tries again.
        PackageInfo packageInfo = storage.context.getPackageManager().getPackageInfo(storage.context.getPackageName(), 0);
        String versionName = packageInfo.versionName;
        storage.getEditor().putString("APP_VERSION", versionName).apply();
        String storedVersionName = packageInfo.versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }

    // Passing this routes the fetch result to onResult below.
    ConfigurationFetcher moduleConfigurationFetcher = new ConfigurationFetcher(
        this,
        new ConfigurationRequest()
    );

    moduleConfigurationFetcher.execute("https://sdk.config.example");
  }

  @Override
  public void onResult(String result) {
    new ConfigurationStorage(getApplicationContext()).saveConfiguration(result);
    // stopSelf with a start id stops the service only if that id belongs to the latest start
    // request, so a newer start keeps the service alive.
    stopSelf(getStartId());
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}

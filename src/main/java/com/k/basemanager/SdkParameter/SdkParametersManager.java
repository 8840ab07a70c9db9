package com.k.basemanager.SdkParameter;

import android.content.Context;
import android.content.SharedPreferences;

import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Client.SdkParametersHttpClient;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Fetches the SDK parameters from the server (update, on a background thread) and keeps them in
 * the "k_sp" preferences under "com_k_sdk_parameters_*", where Config reads them.
 */
public class SdkParametersManager {

    static final String PREFERENCES = "k_sp";

    final SdkParametersHttpClient mClient;
    final Logger mLogger;

    public SdkParametersManager(SdkParametersHttpClient client, Logger logger) {
        mClient = client;
        mLogger = logger;
    }

    /** Fetches the parameters in the background; a failed fetch keeps the stored ones. */
    public Thread update(Context context) {
        Thread thread = new Thread(new UpdateTask(this, context.getApplicationContext()));
        thread.start();
        return thread;
    }

    /** Logs the stored parameters. */
    public void debug(Context context) {
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            if (entry.getKey().startsWith(SdkParameters.PREFIX)) {
                mLogger.d("SDK parameter " + entry.getKey().substring(SdkParameters.PREFIX.length()) + " = " + entry.getValue());
            }
        }
    }

    /** Removes every stored parameter. */
    void flush(Context context) {
        SharedPreferences sp = prefs(context);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(SdkParameters.PREFIX)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }

    /** Stores the parameters, each with the type Config reads it with. */
    @SuppressWarnings("unchecked")
    void insert(Context context, SdkParameters parameters) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (Map.Entry<String, Object> entry : parameters.getValues().entrySet()) {
            String key = SdkParameters.PREFIX + entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Set) {
                editor.putStringSet(key, (Set<String>) value);
            }
        }
        editor.commit();
        mLogger.i("SDK parameters updated: " + parameters);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Fetches the parameters and replaces the stored ones with them. */
    static class UpdateTask implements Runnable {

        final SdkParametersManager manager;
        final Context context;

        UpdateTask(SdkParametersManager manager, Context context) {
            super();

            this.manager = manager;
            this.context = context;
        }

        @Override
        public void run() {
            Optional parameters = this.manager.mClient.getSdkParameters();
            // With no parameters returned, the stored set stays as is; otherwise it is flushed first
            // so the insert replaces it.
            if (!parameters.isPresent()) return;
                this.manager.flush(this.context);
                this.manager.insert(this.context, (SdkParameters)parameters.get());
            }

        }
}

/*
 * Sends stored data reports to the server in one batch once enough cycles have been counted.
 * increaseCycles bumps a counter in the default shared preferences, and sendData posts only when
 * that counter exceeds the REPORT_FREQUENCY_CYCLE config value. A successful post clears the
 * stored reports.
 */
package com.lorveria;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDataReportApi {
    public static final String TAG = "PostDataReportApi";
    /**
     * Counter read by shouldPostReports; it counts as 0 when never written.
     */
    public static final String KEY_CYCLES = "KEY_SPT_DATA_REPORT_CYCLES";
    public Context mContext;

    public PostDataReportApi(Context context) {
        mContext = context;
    }

    private JSONObject getDataReportsToSend(Context context) {
        JSONObject dataToSend = new JSONObject();
        try {
            // If the put fails, or the reports are null (org.json's put with null removes the
            // key), the object stays empty and sendData skips the request.
            dataToSend.put("batch", DataReport.getAllDataReports(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataToSend;
    }

    public static void increaseCycles(Context context) {
        int cycles = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_CYCLES, 0);
        // Adds one to the stored count; e.g. 2 becomes 3.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(KEY_CYCLES, cycles + 1).apply();
    }

    private boolean shouldPostReports(Context context) {
        // The comparison is strictly greater: with REPORT_FREQUENCY_CYCLE at 3, reports are posted
        // from the fourth counted cycle on.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_CYCLES, 0) > SPTDeviceData.integerConfigValueForKey("REPORT_FREQUENCY_CYCLE");
    }

    public void sendData(String flavorPlatformApiKey, SPTDeviceData sptDeviceData, SPTNetworkManager sptNetworkManager) {
        LogManager.internal(TAG, "Send Data", LogManager.Level.DEBUG);
        if (shouldPostReports(mContext) && flavorPlatformApiKey != null && sptDeviceData != null && sptNetworkManager != null) {
            JSONObject bodyParams = getDataReportsToSend(mContext);

            if (bodyParams.length() != 0 && bodyParams.has("batch")) {
                sptNetworkManager.requestWithType(mContext, SPTNetworkManager.HTTPRequestType.DataReport, bodyParams, new SPTNetworkCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Reports are cleared only after the server accepts them; on failure they
                        // are kept for a later call.
                        DataReport.clearAll(mContext);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            } else {
                LogManager.internal(TAG, "There are no Data Report to send right now", LogManager.Level.DEBUG);
            }
        } else {
            LogManager.internal(TAG, "Shouldn't post Data Report right now", LogManager.Level.DEBUG);
        }
    }
}

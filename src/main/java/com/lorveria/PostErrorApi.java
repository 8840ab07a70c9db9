/*
 * Posts the stored error log in batches, throttled by timestamps kept in the default shared
 * preferences. sendData first asks shouldPostErrors, then builds one payload from every stored
 * error with getErrorsToSend and hands it to the network manager. On success the callback stores
 * the success time, drops the failed-attempt time and clears the error log; on failure it only
 * stores the attempt time. Those two stored times feed the next shouldPostErrors check, so each
 * outcome decides when the following post may happen.
 */
package com.lorveria;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lorveria.Helpers.SPTDateFormat;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostErrorApi {

    public static final String TAG = "PostErrorApi";

    public static final String SPT_ERROR_LAST_SENT_ERRORS = "spt_error_last_sent_logs";
    public static final String SPT_ERROR_LAST_ATTEMPT_ERRORS = "spt_error_last_attempt_logs";
    /**
     * Equals 3,600,000; the configured intervals are in hours and are multiplied by this to
     * compare with millisecond timestamps.
     */
    public static final int HOUR_TO_MILLISECOND = 60 * 60 * 1000;

    /**
     * Both the preference timestamps and the error log are read through this context.
     */
    public Context mContext = null;


    public PostErrorApi(Context _context) {
        mContext = _context;
    }

    public void sendData(final String token, final SPTDeviceData deviceData, final SPTNetworkManager networkManager) {

        if (!shouldPostErrors()) {
            LogManager.internal(TAG, "Shouldn't post error ERRORS right now",
                    LogManager.Level.DEBUG);
            return;
        }

        if (mContext == null) {
            LogManager.internal(TAG, "Shouldn't post error ERRORS right now",
                    LogManager.Level.DEBUG);
            return;
        }

        // get data to send
        final JSONObject jsonToSend = getErrorsToSend(ErrorLog.getAllErrors(mContext), networkManager.getSptId(), token, deviceData);
        // A JSONException inside getErrorsToSend leaves the object empty or without the batch key,
        // and then nothing is posted; an empty errors array still has the key and is sent.
        if (jsonToSend.length() == 0 || !jsonToSend.has("batch")) {
            LogManager.internal(TAG, "There are no ERRORS to send right now",
                    LogManager.Level.DEBUG);
            return;
        }

        networkManager.postErrors(jsonToSend, new SPTNetworkCallback() {
            @Override
            public void onSuccess(Object data) {
                // The error log is cleared only here, after the success time is stored, so after a
                // failure every error stays for the next attempt.
                successfullySentErrors();

                // clean error
                ErrorLog.clearAll(mContext);
            }

            @Override
            public void onFailure() {
                failSendingErrors();
            }
        });
    }

    private void successfullySentErrors() {
        Date date = new Date();
        // Save SPT ERRORS posted date
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong(SPT_ERROR_LAST_SENT_ERRORS, date.getTime()).apply();
        // With the attempt time removed, lastAttemptErrors reads 0 on the next check and only the
        // send interval applies.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove(SPT_ERROR_LAST_ATTEMPT_ERRORS).apply();
    }

    private void failSendingErrors() {
        //save last sending attempt for error logs
        Date date = new Date();
        // The last-sent time is left as it is, so the send interval stays elapsed and the next
        // post waits only for the attempt interval.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong(SPT_ERROR_LAST_ATTEMPT_ERRORS, date.getTime()).apply();
    }

    /**
     * Posts when the last success is older than ERRORS_POST_TIME_INTERVAL hours and, if a failed
     * attempt is recorded, it is older than ERRORS_ATTEMPT_POST_TIME_INTERVAL hours. Nothing stored reads
     * as 0, so a first call sees the whole epoch time since last sent and posts.
     */
    private boolean shouldPostErrors() {

        Date date = new Date();

        long lastAttempt = lastAttemptErrors();
        long lastSent = lastSentErrors();

        long attemptLimit = 0;
        long sendLimit = SPTDeviceData.integerConfigValueForKey("ERRORS_POST_TIME_INTERVAL") * HOUR_TO_MILLISECOND;

        attemptLimit = SPTDeviceData.integerConfigValueForKey("ERRORS_ATTEMPT_POST_TIME_INTERVAL") * HOUR_TO_MILLISECOND;
        long timeFromLastAttempt = 0;

        if (lastAttempt != 0) {
            timeFromLastAttempt = date.getTime() - lastAttempt;
        }

        long timeSinceLastSent = date.getTime() - lastSent;
        boolean timeElapsed = timeSinceLastSent > sendLimit;
        boolean attemptTimeElapsed = timeFromLastAttempt > attemptLimit;

        LogManager.internal("GeoData", "*********** should Post Errors ***********",
                LogManager.Level.DEBUG);
        LogManager.internal("GeoData", "    - time elapsed         : " + timeElapsed + " ( " + timeSinceLastSent / 1000 + "s / " + sendLimit / 1000 + "s )",
                LogManager.Level.DEBUG);
        LogManager.internal("GeoData", "    - attempt time elapsed : " + attemptTimeElapsed + " (" + timeFromLastAttempt / 1000 + "s / " + attemptLimit / 1000 + "s )",
                LogManager.Level.DEBUG);

        // Example: with a send interval of 24 and an attempt interval of 2, a last success 30
        // hours ago and a failure 1 hour ago give timeElapsed true but attemptTimeElapsed false,
        // so nothing is sent until the failure is over 2 hours old.
        return timeElapsed && (lastAttempt == 0 || attemptTimeElapsed);
    }

    private long lastSentErrors() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getLong(SPT_ERROR_LAST_SENT_ERRORS, 0);
    }

    private long lastAttemptErrors() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getLong(SPT_ERROR_LAST_ATTEMPT_ERRORS, 0);
    }

    private JSONObject getErrorsToSend(JSONArray errorsArray, String sptId, String token, SPTDeviceData deviceData) {
        JSONObject jsonObject = new JSONObject();

        try {

            String bundleIdentifier = SPTJsonBuilder.bundleIdentifier(mContext);
            // A 300-character identifier is cut to its first 255 characters, while one of exactly
            // 256 is kept whole.
            if (bundleIdentifier.length() > 256) {
                bundleIdentifier = SPTJsonBuilder.bundleIdentifier(mContext).substring(0, 255);
            }

            jsonObject.put("bundleId", bundleIdentifier);
            jsonObject.put("os", "and");
            jsonObject.put("uuid", token);
            jsonObject.put("sptId", sptId);
            jsonObject.put("sdkVersion", "2.2.7");
            jsonObject.put("appVersion", deviceData.getAppVersion());
            jsonObject.put("postDate", SPTDateFormat.SnowflakeFormat.format(new Date(deviceData.date())));
            // Added last, so a failure in any earlier put leaves this key missing and sendData
            // skips the post.
            jsonObject.put("batch", errorsArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

}

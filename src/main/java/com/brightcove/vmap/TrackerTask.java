/*
 * Sends one GET request to a tracking URL on an AsyncTask worker thread and reports failures as
 * "error" events on the EventEmitter given to the constructor. Only the first URL passed to
 * execute is requested, and the response body is never read. A status other than 200 produces an
 * event with the MESSAGE, URL and STATUS_CODE keys. A thrown exception goes through
 * handleException, whose event carries "errorMessage" and "error" instead, so listeners see two
 * property layouts under one event name.
 */
package com.brightcove.vmap;

import android.os.AsyncTask;
import android.util.Log;

import com.brightcove.player.event.EventEmitter;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides an asynchronous way to "ping" the tracking url(s).
 */
public class TrackerTask extends AsyncTask<String, Void, Void> {

    private static final String TAG = TrackerTask.class.getSimpleName();

    /**
     * Key identifying the failed request message
     */
    public static final String MESSAGE = "message";

    /**
     * Key identifying the failed request URL
     */
    public static final String URL = "url";

    /**
     * Key identifying the failed request status code
     */
    public static final String STATUS_CODE = "statusCode";

    /**
     * Receives every failure event; emit is called from the background thread, not the main
     * thread.
     */
    private EventEmitter eventEmitter;

    /**
     * Creates a TrackerTask object.
     *
     * @param eventEmitter The object to receive error events.
     */
    public TrackerTask(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    @Override
    protected Void doInBackground(String... urlStrings) {
        try {
            // The outer try exists only for this constructor, whose MalformedURLException is
            // caught below; errors from connecting land in the inner catch.
            URL url = new URL(urlStrings[0]);
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) url.openConnection();
                int responseCode = httpURLConnection.getResponseCode();
                // Any status other than exactly 200 counts as a failure, so a 204 No Content
                // response is reported as well.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Map<String, Object> properties = new HashMap<String, Object>();
                    properties.put(MESSAGE, httpURLConnection.getResponseMessage());
                    properties.put(URL, url);
                    properties.put(STATUS_CODE, responseCode);
                    eventEmitter.emit("error", properties);
                }
            } catch (Exception e) {
                handleException(e);
            } finally {
                // Null when openConnection threw, in which case there is nothing to release.
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        } catch (MalformedURLException e) {
            handleException(e);
        }
        return null;
    }

    private void handleException(Exception e) {
        Log.e(TAG, "Tracking URL request failed.", e);
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("errorMessage", e.getMessage());
        properties.put("error", e);
        eventEmitter.emit("error", properties);
    }

}

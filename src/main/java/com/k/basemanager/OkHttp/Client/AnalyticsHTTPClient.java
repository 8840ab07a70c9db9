/*
 * Sends a batch of analytics events to the server as one HMAC-signed JSON POST and reports the
 * outcome through a listener. postAnalytics wraps each event's JSON in an "analytics" array and
 * builds the endpoint from the config's base URL. It then hands off to the private sender, which
 * builds an OkHttp client with the HMAC interceptor, runs the call synchronously on the caller's
 * thread and maps the result to the listener. Only a 204 counts as success. Network failures
 * become status 0, timeouts 408, and other I/O errors 400.
 */
package com.k.basemanager.OkHttp.Client;

import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.k.basemanager.Analytics.KEvent;
import com.k.basemanager.Config;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Utils.HMACInterceptor;
import com.k.basemanager.Utils.UriGenerator;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import java.util.Optional;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AnalyticsHTTPClient {
    Config mConfig;
    private Logger mLogger;
    /**
     * Secret handed to the interceptor for signing; unlike the app token and user agent, it is not
     * taken from the config.
     */
    private final String mSecret = "YOUR_ANALYTICS_SECRET";
    private final static String CONTENT_TYPE_APPLICATION_JSON_UTF8 = "application/json; charset=utf-8";

    public AnalyticsHTTPClient (Logger logger, Config config) {
        mLogger = logger;
        mConfig = config;
    }

    /**
     * Blocks until the response arrives or fails; a new OkHttpClient is built on every call, so
     * nothing is kept between posts.
     */
    private void postAnalyticsRequestOkHTTP (Uri uri, JSONObject json, AnalyticsHttpClientListener listener) {
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new HMACInterceptor(mConfig.getAppToken(), mSecret, mConfig.getUserAgent())).build();
        final MediaType JSONContentType = MediaType.parse(CONTENT_TYPE_APPLICATION_JSON_UTF8);

        RequestBody body = RequestBody.create(JSONContentType, json.toString());
        Request request = new Request.Builder().url(uri.toString()).method("POST", body).build();

        try {
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
            int status_code = response.code();
            // Only 204 No Content is success, so a 200 with a body still goes to onError with
            // status_code 200.
            if (status_code == 204) {
                listener.onResponse(status_code);
            } else {
                HashMap<String, Object> error = new HashMap<>();
                error.put("status_code", status_code);
                
                ResponseBody responseBody = response.body();
                // The body is read only for logging; the map passed to onError carries status_code
                // and no "error" entry.
                String responseBodyString = responseBody != null ? responseBody.string() : "Empty Body";

                mLogger.e(responseBodyString);
                mLogger.e("request was" + " " + uri.toString() +  "  " + json.toString());

                listener.onError(error);
            }
            response.body().close();
            return;
        } catch (UnknownHostException | SocketException e) { //No Internet
            HashMap<String, Object> error = new HashMap<>();
            error.put("status_code", 0);
            // getMessage can be null, so a fixed text keeps the "error" value non-null.
            error.put("error", Optional.ofNullable(e.getMessage()).orElse("Network error"));
            listener.onError(error);
            return;
        } catch (SocketTimeoutException e) { //Timeout
            HashMap<String, Object> error = new HashMap<>();
            // 408 is set locally for a socket timeout and is not a status received from the
            // server.
            error.put("status_code", 408);
            error.put("error", Optional.ofNullable(e.getMessage()).orElse("IOException: socket timeout"));
            listener.onError(error);
            return;
        } catch (IOException e) {
            HashMap<String, Object> error = new HashMap<>();
            // Any other I/O failure is reported as 400.
            error.put("status_code", 400);
            error.put("error", Optional.ofNullable(e.getMessage()).orElse("IOException: request problem"));
            listener.onError(error);
        }
    }

    /** post multiple analytics
     */
    public void postAnalytics(HashSet<KEvent> events, AnalyticsHttpClientListener listener) {
        // An empty set sends nothing and never calls the listener, so a caller waiting for a
        // callback gets none.
        if (events.isEmpty()) {
            return;
        }
        // Get all the KEvent json
        JSONArray analyticsJSONArray = new JSONArray();
        // HashSet iteration order is unspecified, so the order of events in the array can differ
        // between runs.
        for (KEvent event : events) {
            JSONObject eventJSON = event.getJSON();
            analyticsJSONArray.put(eventJSON);
        }
        
        JSONObject jsonBody = new JSONObject();
        try{
            jsonBody.put("analytics", analyticsJSONArray);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so the caller sees an exception and the
            // listener is not called.
            throw new RuntimeException(e);
        }

        Uri requestUri = UriGenerator.getFullMultiAnalyticsUri("v1.1", mConfig.getBaseUrl());

        mLogger.i("Posting " + events.size() + " analytics events");

        // The endpoint and the full event dump are logged only in debug builds.
        if (mConfig.isDebugBuild()) {
            mLogger.d("Endpoint: " + requestUri.toString());
            mLogger.d("Events : " + events.toString());
        }
        postAnalyticsRequestOkHTTP(requestUri, jsonBody, listener);
    }

    /**
     * Outcome of one post: onResponse with the status code on success, onError with a map that
     * always holds "status_code" (and "error" when known) otherwise.
     */
    public interface AnalyticsHttpClientListener {
        void onResponse(Integer status);

        void onError(java.util.Map error);
    }
}

/*
 * Asks the server to erase one client's history with an HMAC-signed DELETE request and reports the
 * result either as a map or through a listener. deleteClientHistory builds an OkHttp client with
 * the HMAC interceptor and targets the erase URI built from the client id and base URI. It runs
 * the call synchronously and fills a map with status_code plus either "response" or "error". clean
 * runs that same blocking call and turns the map into onSuccess or onError, deciding only on
 * whether an "error" entry exists.
 */
package com.k.basemanager.OkHttp.Client;

import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Utils.HMACInterceptor;
import com.k.basemanager.Utils.UriGenerator;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import java.util.Optional;
import okhttp3.Request;
import okhttp3.Response;

public class HistoryHttpClient {
    private final String mAppToken;
    private final String mSecret;
    private final String mClientID;
    private final Logger mLogger;
    private final String mUserAgent;
    /**
     * Base URI that the versioned erase path is built onto.
     */
    private final Uri mUri;

    /**
     * Constructor for the HTTP client.
     */
    public HistoryHttpClient(String appSecret, String appToken, String clientId, Logger logger, Uri baseUri, String userAgent) {
        mAppToken = appToken;
        mSecret = appSecret;
        mClientID = clientId;
        mLogger = logger;
        mUri = baseUri;
        mUserAgent = userAgent;
    }

    /**
     * This can be called from a background thread..
     */
    public HashMap deleteClientHistory() {

        // A fresh client is built for each call, and the request below runs on the calling thread.
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new HMACInterceptor
                (mAppToken, mSecret, mUserAgent)).build();

        Uri uri = UriGenerator.getEraseClientHistoryUri("v1", mClientID, mUri);

        // A DELETE with a null body; the interceptor then signs it over an empty body string.
        Request request = new Request.Builder().url(uri.toString()).method("DELETE", null).build();

        // The returned map always holds a "status_code" key.
        HashMap hashMap = new HashMap();

        try {
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
            int status_code = response.code();
            hashMap.put("status_code", status_code);

            // Only 204 is success; for any other status the raw response body becomes the "error"
            // value.
            if (status_code == 204) {
                hashMap.put("response", "OK");
                mLogger.i("Erase history success with status code: " + String.valueOf(status_code));
            } else {
                hashMap.put("error", Optional.ofNullable(response.body().string()).orElse("Unknown Error"));
            }

            response.body().close();

        } catch (UnknownHostException | SocketException e) { //No Internet
            hashMap.put("status_code", 0);
            hashMap.put("error", Optional.ofNullable(e.getMessage()).orElse("Network error"));

        } catch (SocketTimeoutException e) { //Timeout
            e.printStackTrace();
            hashMap.put("status_code", 408);
            hashMap.put("error", Optional.ofNullable(e.getMessage()).orElse("IOException: socket timeout"));

        } catch (IOException e) {
            e.printStackTrace();
            // If reading the error body throws after the status was stored, this put overwrites
            // it; for example, a 500 becomes 400.
            hashMap.put("status_code", 400);
            hashMap.put("error", Optional.ofNullable(e.getMessage()).orElse("IOException: request problem"));
        }

        // The same test as in clean: failure means an "error" entry exists, and every failure path
        // above stores one.
        if (hashMap.get("error") != null) {
            mLogger.e("Erase history failed with status code: " + hashMap.get("status_code"));
            mLogger.e("Error message: " + hashMap.get("error"));
        }

        return hashMap;
    }

    /**
     * Erases the client's history (blocking) and tells the listener the outcome.
     */
    public void clean(HistoryHttpClientListener listener) {
        HashMap result = deleteClientHistory();
        // Success is judged by the absence of "error", not by status_code.
        if (result.get("error") == null) {
            listener.onSuccess();
        } else {
            listener.onError(result);
        }
    }

    /**
     * Outcome of an erase request; the error map holds "status_code" and "error".
     */
    public interface HistoryHttpClientListener {
        void onSuccess();

        void onError(HashMap error);
    }
}

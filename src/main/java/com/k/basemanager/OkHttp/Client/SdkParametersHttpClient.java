/*
 * Fetches the SDK parameters with an HMAC-signed GET and parses them, returning an Optional that
 * is empty on any failure. The request runs synchronously on a fresh OkHttp client carrying the
 * HMAC interceptor. Only a 200 whose body parses as a JSON object yields a value. Other statuses,
 * network errors, timeouts, I/O errors and malformed JSON are logged and fall through to the empty
 * result.
 */
package com.k.basemanager.OkHttp.Client;

import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.k.basemanager.Config;
import com.k.basemanager.Logger;
import com.k.basemanager.OkHttp.Utils.HMACInterceptor;
import com.k.basemanager.SdkParameter.SdkParameters;
import com.k.basemanager.Utils.UriGenerator;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import java.util.Optional;
import okhttp3.Request;
import okhttp3.Response;

public class SdkParametersHttpClient {
    Config mConfig;
    Logger mLogger;

    public SdkParametersHttpClient(Logger logger, Config config) {
        mLogger = logger;
        mConfig = config;
    }

    public Optional getSdkParameters() {

        Uri uri = UriGenerator.getSdkParametersUri("v1", mConfig.getBaseUrl());
        // Here the signing secret comes from the config, together with the token and user agent.
        OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new HMACInterceptor(mConfig.getAppToken(), mConfig.getAppSecret(), mConfig.getUserAgent())).build();
        Request request = new Request.Builder().url(uri.toString()).build();

        try {
            Response response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
            int statusCode = response.code();
            // The body is read before the status check, so it is consumed on every response that
            // arrives.
            String responseBody = response.body().string();

            // Only 200 is accepted here, unlike the 204 that the POST and DELETE clients expect.
            if (statusCode != 200) {
                mLogger.e("getSdkParameters failed with status code " + statusCode);
            } else {
                // A body that is not a JSON object throws JSONException, which is caught by the
                // last handler.
                JSONObject json = new JSONObject(responseBody);
                return Optional.of(new SdkParameters(json));
            }
        } catch (UnknownHostException | SocketException e) {
            mLogger.e(e.getClass().getSimpleName() + ": " + Optional.ofNullable(e.getMessage()).orElse("Network error"));
        } catch (SocketTimeoutException e) {
            mLogger.e(e.getClass().getSimpleName() + ": " + Optional.ofNullable(e.getMessage()).orElse("IOException: socket timeout"));
        } catch (IOException e) {
            mLogger.e(e.getClass().getSimpleName() + ": " + Optional.ofNullable(e.getMessage()).orElse("IOException: request problem"));
        } catch (JSONException e) {
            mLogger.e(e.getClass().getSimpleName() + ": " + Optional.ofNullable(e.getMessage()).orElse("Malformed JSON body"));
        }

        // Every path that did not return a value reaches this line after its own log line.
        mLogger.e("Could not fetch SDK parameters.");
        return Optional.empty();
    }
}

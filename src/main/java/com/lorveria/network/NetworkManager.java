package com.lorveria.network;

import android.content.Context;
import android.os.Handler;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.lorveria.helper.LogManager;
import com.lorveria.helper.PackageUtils;
import com.lorveria.metadata.ErrorEntry;
import com.lorveria.metadata.ErrorManager;
import com.lorveria.network.NetworkManagerHelper.HTTPMethodType;
import com.lorveria.network.NetworkManagerHelper.ResponseCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import elleria.library.api.ApiHosts;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Main HTTP manager which can send http requests to API, data-stream and area backends and also
 * supplies access to an error reporter.
 * Encapsulates processing of results in the form of json responses.
 */
public class NetworkManager {
    /**
     * A single client serves every request of this manager. It has three 60-second timeouts and
     * the gzip interceptor.
     */
    private final OkHttpClient httpClient = new OkHttpClient()
            .newBuilder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .addInterceptor(new NetworkManagerHelper.GzipInterceptor())
            .build();
    /**
     * Each URL is stored reversed and reversed back once at class load, so an edited value must
     * also be written reversed. Endpoints are appended to these bases by plain concatenation.
     */
    private final static String apiBaseUrl = new StringBuilder("/5v/moc.topselgnis.ipa//:sptth").reverse().toString();
    private final static String dataIngestUrl = new StringBuilder("/0.1/moc.topselgnis.tupni-maerts-atad//:sptth").reverse().toString();
    private final static String deviceErrorsUrl = new StringBuilder("/moc.topselgnis.tupni-maerts-atad//:sptth").reverse().toString();
    private final static String areasUrl = new StringBuilder("dnif/saera/0.2/moc.topselgnis.ipa-gnidocoeg//:sptth").reverse().toString();
    private String apiKey;
    private String tokenSecret;
    private String deviceId;
    private ErrorManager errorReporter;

    /**
     * The SDK's server follows the app's setting (elleria.library.api.ApiHosts), as the older
     * SPTNetworkManager does: with the system property elleria.api.base set, every backend is
     * BASE/lorveria/ (the data stream under data/), else the remote URL.
     */
    static String onServer(String remoteUrl, String localPath) {
        String local = System.getProperty(ApiHosts.PROPERTY);
        if (local == null || local.length() == 0) {
            return remoteUrl;
        }
        while (local.endsWith("/")) local = local.substring(0, local.length() - 1);
        return local + "/lorveria/" + localPath;
    }

    /**
     * No argument is checked here. deviceId must be non-null, because buildPath calls length on
     * it.
     */
    NetworkManager(String apiKey, String tokenSecret, String deviceId, ErrorManager reporter) {
        this.apiKey = apiKey;
        this.tokenSecret = tokenSecret;
        this.deviceId = deviceId;
        this.errorReporter = reporter;
    }

    /**
     * Internal getter to return the instance of the error report
     *
     * @return error reporter
     */
    ErrorManager getErrorReporter() {
        return this.errorReporter;
    }

    /* HTTP REQUEST / RESPONSE PROCESSING */

    /**
     * Process HTTP headers for the request
     *
     * @param context Context received from activity
     * @param builder Request builder associated to the request
     * @param headers Headers received from general request generation
     */
    private void addHeaders(Context context, Request.Builder builder, Map<String, String> headers) {
        try {
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            // A failure while adding headers is only logged, and the request still goes out with
            // whatever headers were added before it.
            builder.addHeader("User-Agent", "Android " + context.getPackageName());
        } catch (Exception e) {
            LogManager.debug("NetworkManager", "Couldn't build header's " + "requestBuilder");
        }
    }

    /**
     * This handles the creation of all requests. The callback blocks are also handled at this level.
     *
     * @param type     Kind of HTTP method to be executed
     * @param url      Base URL for the request
     * @param endpoint String endpoint for the request
     * @param headers  Dictionary of headers elements to be applied to the request
     * @param params   Dictionary of parameters use to create the content of the request body
     */
    private void executeRequest(final Context context,
                                HTTPMethodType type,
                                final String url,
                                final String endpoint,
                                Map<String, String> headers,
                                final JSONObject params,
                                final ResponseCallback callback) {

        // callback is dereferenced here without a null check, so callers must pass one.
        if (!ConnectivityHelper.isConnected(context)) {
            LogManager.logIfDisplayEnabled("NetworkManager", "Internet connection not fast enough", LogManager.Level.WARNING);
            callback.onNoConnection();
            return;
        }

        Request.Builder requestBuilder = new Request.Builder().url(url);

        this.addHeaders(context, requestBuilder, headers);
        NetworkManagerHelper.applyRequestBody(requestBuilder, url, params, type);
        final Request request = requestBuilder.build();

        // While either proxy host property is set, the request is never sent. The callback
        // receives onError with a null entry and nothing is stored, so onError must accept null.
        // With a null callback the request is sent anyway.
        String httpsProxy = System.getProperty("https.proxyHost");
        String httpProxy = System.getProperty("http.proxyHost");
        boolean hasProxy = httpsProxy != null || httpProxy != null;

        if (hasProxy && callback != null) {
            callback.onError(null);
            return;
        }

        LogManager.logIfDisplayEnabled("NetworkManager", "-> performing " + request.method() + " on " + request.url().toString(), LogManager.Level.DEBUG);
        LogManager.logIfDisplayEnabled("NetworkManager-> with params ", params != null ? params.toString() : "null", LogManager.Level.VERBOSE);

        final Request req = (request);
        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(req), new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Any non-success status or a missing body goes to the error path.
                if (!response.isSuccessful() || response.body() == null) {
                    if (response.code() != 422) {
                        response.code();
                    }
                    handleErrorResponse(context, url, endpoint, response, callback);
                    return;
                }

                handleSuccessResponse(context, req, response, callback);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogManager.logIfDisplayEnabled("NetworkManager", "-> on " + req.url().toString() + " error : " + e.getLocalizedMessage(), LogManager.Level.ERROR);
                final ErrorEntry errorEntry = new ErrorEntry("Android HttpError",
                        NetworkManagerHelper.errorLabelForUrl(endpoint),
                        null,
                        buildErrorJson(url, 0, e)
                );
                // Delivered on the main looper. The error is stored before the callback runs.
                Handler mainHandler = new Handler(context.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        errorReporter.storeError(errorEntry);
                        if (callback != null) {
                            callback.onError(errorEntry);
                        }
                    }
                });
            }
        });
    }

    private void handleSuccessResponse(Context context, Request req, Response response, ResponseCallback callback) {
        try {
            assert (response.body() != null);
            String responseData = response.body().string();

            LogManager.logIfDisplayEnabled("NetworkManager", "-> on " + req.url().toString() + " code: " + response.code() + " response : \n", LogManager.Level.DEBUG);
            LogManager.logIfDisplayEnabled("NetworkManager", responseData, LogManager.Level.VERBOSE);

            // An empty body yields the String "{}", not a JSONObject. Otherwise nextValue may
            // return a JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL, so
            // onSuccess must check the type.
            final Object responseBody = responseData.length() != 0 ? new JSONTokener(responseData).nextValue() : "{}";

            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(responseBody);
                    }
                }
            });
        }
        catch (Exception e) {
            // Unlike the success path, this onError runs on the calling thread, not the main
            // looper, and the error is not stored. callback must be non-null here.
            String errorReason = "Created Exception while parsing successful request's response : " + req.url().toString();
            callback.onError(new ErrorEntry(errorReason));
            LogManager.logIfDisplayEnabled("NetworkManager", errorReason, LogManager.Level.ERROR);
        }
    }

    /**
     * The entry records only the url and status code. The response body is logged but not kept,
     * and its "response" field reads "no error message received".
     */
    private void handleErrorResponse(final Context context, final String url, final String endpoint, Response response, final ResponseCallback callback) {
        try {
            int statusCode = response.code();
            String errorData = response.body() != null ? response.body().string() : "null";
            LogManager.logIfDisplayEnabled("NetworkManager", "-> on " + url + " code: " + response.code() + " response : \n", LogManager.Level.ERROR);
            LogManager.logIfDisplayEnabled("NetworkManager", errorData, LogManager.Level.ERROR);

            final ErrorEntry errorEntry = new ErrorEntry("Android HttpError",
                    NetworkManagerHelper.errorLabelForUrl(endpoint),
                    null,
                    buildErrorJson(url, statusCode, null)
            );
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    errorReporter.storeError(errorEntry);
                    if (callback != null) {
                        callback.onError(errorEntry);
                    }
                }
            });
        } catch (Exception e) {
            // As in handleSuccessResponse, this onError runs on the calling thread and nothing is
            // stored.
            String errorReason = "Created Exception while parsing successful request's response : " + url + endpoint;
            callback.onError(new ErrorEntry(errorReason));
            LogManager.logIfDisplayEnabled("NetworkManager", errorReason, LogManager.Level.ERROR);
        }
    }

    /**
     * General method used to send requests to our common API backend (devices and consents status)
     *
     * @param httpRequestType Specific type representing the request to be sent over the network
     * @param parameters Dictionary of parameters needed for the creation of the HTTP request's body
     * @param extras Array of strings needed or used as extra element in URL formatting
     * @param callback ResponseCallback which the onSuccess and onError methods will be called on, either download result or error and exception reason
     */
    void sendRequest(Context context, NetworkManagerHelper.HTTPRequestType httpRequestType, JSONObject parameters, final String[] extras, final ResponseCallback callback) {

        String path = buildPath(httpRequestType, extras);
        HTTPMethodType methodType = NetworkManagerHelper.toMethodType(httpRequestType);
        String url = onServer(apiBaseUrl, "") + path;
        // When credentials are missing, the call returns silently and the callback is never
        // invoked.
        if (tokenSecret == null || apiKey == null) {
            return;
        }

        executeRequest(context, methodType, url, path, buildHeaders(context, path), parameters, callback);
    }

    private Map<String, String> buildHeaders(Context context, String path) {
        // The token is a hash over the relative path, so every endpoint gets a different token.
        // For example, the path "devices/abc/consents" hashes
        // "<secret>/devices/abc/consents/<key>/".
        String credentialId = PackageUtils.hash(tokenSecret + "/" + path + "/" + apiKey + "/");
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("Authorization", "Token token=" + credentialId);
        headers.put("X-Api-Key", apiKey);
        // Only this header tolerates a null context. executeRequest dereferences context anyway.
        if (context != null) {
            headers.put("X-Bundle-Identifier", context.getPackageName());
        }
        return headers;
    }

    /**
     * statusCode 0 marks a transport failure where no HTTP response arrived.
     */
    private JSONObject buildErrorJson(String url, int statusCode, IOException exception) {
        JSONObject errorData = new JSONObject();
        try {
            errorData.put("url", url);
            errorData.put("status_code", statusCode);
            errorData.put("response", exception == null ? "no error message received" : exception.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorData;
    }

    private String buildPath(NetworkManagerHelper.HTTPRequestType httpRequestType, String[] extras) {

        String path = null;
        // An empty deviceId leaves path null. PostConsentWithId requires at least one entry in
        // extras.
        if (deviceId.length() > 0) {
            path = "devices/" + deviceId;
            switch (httpRequestType) {
                case DataReport:
                    path += "/reports";
                    break;

                case PostDevice:
                case PutDevice:
                case GetDevice:
                    path = "" + path;
                    break;

                case PostConsents:
                    path += "/consents";
                    break;

                case PostConsentWithId:
                    path += ("/consents/" + extras[0]);
                    break;

                case PostConsent:
                    path += "/consent";
                    break;
            }
        }
        return path;
    }

    /**
     * General method used to send DataIngeston the global data stream API
     *
     * @param jsonBody       Dictionary of parameters needed for the creation of the HTTP request's body
     * @param dataIngestType Kind of common HTTP request to be sent over the network
     * @param callback       ResponseCallback which the onSuccess and onError methods will be called on, either download result or error and exception reason
     */
    void sendDataIngest(Context context, JSONObject jsonBody, final NetworkManagerHelper.DataIngestType dataIngestType, final ResponseCallback callback) {
        // Errors go to their own base URL under "devices_errors", an endpoint the gzip interceptor
        // never compresses.
        String endpoint = null;
        switch (dataIngestType) {
            case visits:
                endpoint = "visits";
                break;
            case locations:
                endpoint = "locations";
                break;
            case traces:
                endpoint = "traces";
                break;
            case errors:
                sendDeviceErrors(context, jsonBody, callback);
                return;
        }
        sendToDataUrl(context, endpoint, jsonBody, callback);
    }

    private void sendToDataUrl(Context context, String endpoint, JSONObject jsonBody, final ResponseCallback callback) {
        Map<String, String> headers = buildHeaders(context, endpoint);
        String url = onServer(dataIngestUrl, "data/") + endpoint;
        executeRequest(context, HTTPMethodType.Post, url, endpoint, headers, jsonBody, callback);
    }

    private void sendDeviceErrors(Context context, JSONObject jsonBody, final ResponseCallback callback) {
        String endpoint = "devices_errors";
        Map<String, String> headers = buildHeaders(context, endpoint);
        String url = onServer(deviceErrorsUrl, "data/") + endpoint;
        executeRequest(context, HTTPMethodType.Post, url, endpoint, headers, jsonBody, callback);
    }

    /**
     * General method used to send geopositionning request to the area API endpoints
     *
     * @param latitude  user's latitude
     * @param longitude user's longitude
     * @param callback  ResponseCallback which the onSuccess and onError methods will be called on, either download result or error and exception reason
     */
    void findAreas(Context context, final double latitude, final double longitude, final ResponseCallback callback) {
        HTTPMethodType type = HTTPMethodType.Get;

        // put throws for NaN or infinite coordinates. The request then goes out without that
        // parameter.
        final JSONObject parameters = new JSONObject() {{
            try {
                put("latitude", latitude);
                put("longitude", longitude);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }};

        // endpoint is used only for the token hash and the error label, e.g. "Error API
        // Platform2.0/areas/find". The url is areasUrl unchanged, and the coordinates are added as
        // query parameters.
        String endpoint = "2.0/areas/find";
        Map<String, String> headers = buildHeaders(context, endpoint);
        String url = onServer(areasUrl, "2.0/areas/find");

        executeRequest(context, type, url, endpoint, headers, parameters, callback);
    }
}

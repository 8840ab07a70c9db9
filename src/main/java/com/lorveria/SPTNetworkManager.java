package com.lorveria;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.lorveria.helper.PackageUtils;
import elleria.library.api.ApiHosts;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP client of the SDK: sends the device, consent and report requests to the API backend and
 * the error logs, locations and visits to the data stream, and hands the parsed JSON answers to
 * an SPTNetworkCallback on the main thread. Every HTTP status received is told to the Delegate
 * (401/403 mean the API key is refused).
 *
 * The base URL follows the app's setting of elleria.library.api.ApiHosts: when the system
 * property elleria.api.base is set, the SDK's server is BASE/lorveria/.
 */
public class SPTNetworkManager {

    public static final String LOG_TAG = "SPTNetworkManager";

    /** Service folder of the SDK's backend under the app's base URL. */
    public static final String SERVICE = "lorveria";

    private static final String DEFAULT_BASE_URL = "https://api.lorveria.example/";

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /**
     * The kinds of request of the API backend, each with its path under devices/SPT_ID.
     */
    public enum HTTPRequestType {
        None,
        PostDevice,
        PutDevice,
        GetDevice,
        PostConsent,
        PostConsents,
        PostConsentWithId,
        DataReport
    }

    /**
     * Told of the HTTP status of every answer of the server.
     */
    public interface Delegate {
        void networkManagerReceivedResponseWithStatusCode(int statusCode);
    }

    private static final OkHttpClient sharedClient = new OkHttpClient.Builder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .build();

    private final Context mContext;
    private final String mApiKey;
    private final String mApiSecret;
    private final Delegate mDelegate;
    private final String mSptId;

    public SPTNetworkManager(Context context, String apiKey, String apiSecret, Delegate delegate, String sptId) {
        mContext = context != null ? context.getApplicationContext() : null;
        mApiKey = apiKey;
        mApiSecret = apiSecret;
        mDelegate = delegate;
        mSptId = sptId;
    }

    public String getSptId() {
        return mSptId;
    }

    /**
     * Base URL of the SDK's server, ending with a slash.
     */
    public static String baseUrl() {
        String local = System.getProperty(ApiHosts.PROPERTY);
        if (local != null && local.length() > 0) {
            while (local.endsWith("/")) local = local.substring(0, local.length() - 1);
            return local + "/" + SERVICE + "/";
        }
        return DEFAULT_BASE_URL;
    }

    /**
     * Path of a request of the API backend, or null when it has none (None, or no SPT id yet).
     * PostConsentWithId needs the id of the consent flow.
     */
    static String pathFor(HTTPRequestType type, String sptId, String id) {
        if (type == null || type == HTTPRequestType.None || sptId == null || sptId.length() == 0) {
            return null;
        }
        String path = "devices/" + sptId;
        switch (type) {
            case DataReport:
                return path + "/reports";
            case PostConsents:
                return path + "/consents";
            case PostConsentWithId:
                if (id == null || id.length() == 0) return null;
                return path + "/consents/" + id;
            case PostConsent:
                return path + "/consent";
            default:
                return path;
        }
    }

    private static String methodFor(HTTPRequestType type) {
        switch (type) {
            case GetDevice:
                return "GET";
            case PutDevice:
                return "PUT";
            default:
                return "POST";
        }
    }

    public void requestWithType(Context context, HTTPRequestType type, JSONObject body, SPTNetworkCallback callback) {
        requestWithType(context, type, body, null, callback);
    }

    /**
     * Sends a request of the API backend. A request without a path (type None, no SPT id, a
     * consent flow without id) fails at once.
     */
    public void requestWithType(Context context, HTTPRequestType type, JSONObject body, String id, SPTNetworkCallback callback) {
        String path = pathFor(type, mSptId, id);
        if (path == null) {
            LogManager.internal(LOG_TAG, "No request for type " + type, LogManager.Level.WARNING);
            fail(callback);
            return;
        }
        execute(context, methodFor(type), path, "devices", body, callback);
    }

    /**
     * Posts the stored error logs to the data stream (devices_errors).
     */
    public void postErrors(JSONObject errors, SPTNetworkCallback callback) {
        execute(mContext, "POST", "devices_errors", "devices_errors", errors, callback);
    }

    /**
     * Posts a batch of locations to the data stream.
     */
    public void postLocations(JSONArray locations, SPTDeviceData deviceData, String advertisingId, Object homeVisitGroup, SPTNetworkCallback callback) {
        execute(mContext, "POST", "locations", "locations", batch(locations, advertisingId), callback);
    }

    /**
     * Posts a batch of visits to the data stream.
     */
    public void postVisits(JSONArray visits, SPTDeviceData deviceData, String advertisingId, SPTNetworkCallback callback) {
        execute(mContext, "POST", "visits", "visits", batch(visits, advertisingId), callback);
    }

    private JSONObject batch(JSONArray records, String advertisingId) {
        JSONObject body = new JSONObject();
        try {
            body.put("device_id", mSptId);
            body.put("advertising_id", advertisingId);
            body.put("batch", records != null ? records : new JSONArray());
        } catch (JSONException ignored) {
        }
        return body;
    }

    /** The API backend's request: its headers (the key, and the token signed with the secret) and body. */
    private Request request(Context context, String method, String url, String path, JSONObject body) {
        Request.Builder builder = new Request.Builder().url(url)
                .header("Accept", "application/json")
                .header("User-Agent", "Android " + (context != null ? context.getPackageName() : ""));
        if (mApiKey != null) {
            builder.header("X-Api-Key", mApiKey);
            if (mApiSecret != null) {
                builder.header("Authorization", "Token token=" + PackageUtils.hash(mApiSecret + "/" + path + "/" + mApiKey + "/"));
            }
        }
        if ("GET".equals(method)) {
            builder.get();
        } else {
            String content = body != null ? body.toString() : "{}";
            builder.method(method, RequestBody.create(content, JSON));
        }
        return builder.build();
    }

    private void execute(final Context context, String method, String path, final String errorType, JSONObject body, final SPTNetworkCallback callback) {
        final String url = baseUrl() + path;
        LogManager.internal(LOG_TAG, "-> " + method + " " + url, LogManager.Level.DEBUG);
        sharedClient.newCall(request(context, method, url, path, body)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogManager.internal(LOG_TAG, "-> " + url + " error: " + e.getMessage(), LogManager.Level.ERROR);
                if (context != null) {
                    SPTNetworkUtils.notifyError(context, errorType, url, 0, e.toString());
                }
                fail(callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int status = response.code();
                String text = null;
                IOException readError = null;
                try (ResponseBody responseBody = response.body()) {
                    if (responseBody != null) text = responseBody.string();
                } catch (IOException e) {
                    readError = e;
                }
                final String data = text;
                final IOException error = readError;
                final boolean ok = response.isSuccessful();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDelegate != null) {
                            mDelegate.networkManagerReceivedResponseWithStatusCode(status);
                        }
                        if (error != null) {
                            LogManager.internal(LOG_TAG, "-> " + url + " error: " + error.getMessage(), LogManager.Level.ERROR);
                            if (context != null) {
                                SPTNetworkUtils.notifyError(context, errorType, url, 0, error.toString());
                            }
                            if (callback != null) callback.onFailure();
                            return;
                        }
                        if (!ok) {
                            LogManager.internal(LOG_TAG, "-> " + url + " code: " + status, LogManager.Level.ERROR);
                            if (context != null) {
                                SPTNetworkUtils.notifyError(context, errorType, url, status, data);
                            }
                            if (callback != null) callback.onFailure();
                            return;
                        }
                        Object result;
                        try {
                            // An empty answer reads as an empty object.
                            result = data == null || data.length() == 0 ? new JSONObject() : new JSONTokener(data).nextValue();
                        } catch (JSONException e) {
                            result = data;
                        }
                        if (callback != null) callback.onSuccess(result);
                    }
                });
            }
        });
    }

    private static void fail(final SPTNetworkCallback callback) {
        if (callback == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The name of the server configuration that the device asks for: the testing one while the
     * SDK's DATA_TESTING setting is on, else the default one.
     */
    public String selectConfigName() {
        return SPTDeviceData.integerConfigValueForKey("DATA_TESTING") == 1 ? "testing" : "default";
    }

    /**
     * Sends a request of the API backend and waits for its answer (on a worker thread only): the
     * answer's JSON object, or null when the request failed or the answer is no object. The
     * Delegate is told of the HTTP status on the main thread, as for the other requests.
     */
    public JSONObject requestWithTypeSync(Context context, HTTPRequestType type, JSONObject body) {
        String path = pathFor(type, mSptId, null);
        if (path == null) {
            LogManager.internal(LOG_TAG, "No request for type " + type, LogManager.Level.WARNING);
            return null;
        }
        String method = methodFor(type);
        final String url = baseUrl() + path;
        LogManager.internal(LOG_TAG, "-> " + method + " " + url + " (sync)", LogManager.Level.DEBUG);
        try (Response response = sharedClient.newCall(request(context, method, url, path, body)).execute()) {
            final int status = response.code();
            post(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) mDelegate.networkManagerReceivedResponseWithStatusCode(status);
                }
            });
            ResponseBody responseBody = response.body();
            String text = responseBody != null ? responseBody.string() : null;
            if (!response.isSuccessful()) {
                if (context != null) SPTNetworkUtils.notifyError(context, "devices", url, status, text);
                return null;
            }
            if (text == null || text.length() == 0) return new JSONObject();
            Object value = new JSONTokener(text).nextValue();
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (IOException | JSONException e) {
            LogManager.internal(LOG_TAG, "-> " + url + " error: " + e.getMessage(), LogManager.Level.ERROR);
            if (context != null) SPTNetworkUtils.notifyError(context, "devices", url, 0, e.toString());
            return null;
        }
    }
}

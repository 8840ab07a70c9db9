/*
 * Runs blocking OkHttp calls through the Firebase Performance wrapper and collects the outcome in
 * a RequestResult. fetch performs a GET and returns only the body, which is null on failure.
 * execute records the status and message, and reports every non-2xx response or thrown error to
 * NetworkErrorReporter.
 */
package elleria.library.api.V1;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.google.gson.Gson;
import okhttp3.MediaType;
import unnamed.NetworkErrorReporter;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public final class Request<T> {

    /**
     * Package-private so that APIZenbetix.postForm can build form bodies with it.
     */
    static final MediaType MEDIA_TYPE_FORM = MediaType.get("application/x-www-form-urlencoded");
    private static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");

    protected final OkHttpClient client;
    protected final Gson converter;

    public Request(final OkHttpClient client, final Gson converter) {
        this.client = client;
        this.converter = converter;
    }

    ///                     METHOD

    public final String fetch(final Context context, final String url) {
        final okhttp3.Request request = new okhttp3.Request.Builder().url(url).method("GET", null).build();
        RequestResult result = execute(context, request);
        return result.body;
    }

    /**
     * Never throws; failures are returned as success false with body null.
     */
    final Request<T>.RequestResult execute(final Context c, final okhttp3.Request request) {
        final RequestResult result = new RequestResult();

        try {
            final Response response = FirebasePerfOkHttpClient
                    .execute(this.client.newCall(request));
            result.success = response.isSuccessful();
            result.code = response.code();
            if (result.success) {
                // body().string() reads the whole body and closes it. An unsuccessful response is
                // closed explicitly instead, to release its connection.
                result.body = response.body().string();
            } else {
                response.close();
            }
            result.message = response.message();
            // false when the response was served entirely from OkHttp's cache.
            result.fromNetwork = response.networkResponse() != null;

            if (!result.success) {
                NetworkErrorReporter.report(c, result.code, result.message,
                        request.url().toString(),
                        null);
            }
        } catch (Throwable error) {
            // If the call throws before a response exists, code stays -1 in both the report and
            // the result.
            NetworkErrorReporter.report(c, result.code, error.getMessage(),
                    request.url().toString(), error);
        }

        return result;
    }

    ///                     CLASSES

    public final class RequestResult {
        /**
         * RequestResult is an inner class, so each instance belongs to a Request, which is why it
         * is written Request<T>.RequestResult.
         */
        public boolean success = false;
        public boolean fromNetwork = false;
        public int code = -1;
        public String body = null;
        public String message = null;
    }

    /**
     * Source retention only: the annotation has no members and is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestMediaType {
    }
}

package com.lorveria.network;

import androidx.annotation.Keep;

import com.lorveria.helper.LogManager;
import com.lorveria.metadata.ErrorEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Helper class used to build up HTTP requests
 */
public class NetworkManagerHelper {
    @Keep
    public enum HTTPRequestType {
        PostDevice, PutDevice, GetDevice, PostConsents, PostConsentWithId, PostConsent, DataReport
    }

    @Keep
    public enum DataIngestType {
        locations, visits, traces, errors
    }

    @Keep
    public enum HTTPMethodType {
        None, Post, Put, Get
    }

    public interface ResponseCallback {
        void onSuccess(Object jsonResponse);
        void onError(ErrorEntry errorEntry);
        void onNoConnection();
    }
    
    private static final MediaType jsonMediaType =
            MediaType.get("application/json; charset=utf-8");

    /**
     * Used by the gzip interceptor to get the uncompressed payload as text before compressing it.
     */
    public static String requestBodyToString(final RequestBody request) throws IOException {
        Buffer buffer = new Buffer();
        request.writeTo(buffer);
        return buffer.readUtf8();
    }

    /**
     * Post and Put carry params as a JSON body, Get carries them as query parameters and None adds
     * nothing. If params are null or toString fails, Post and Put go out with no body at all.
     */
    public static void applyRequestBody(Request.Builder builder, String url, JSONObject jsonParams, HTTPMethodType httpMethod) {
        String jsonString = null;
        if(jsonParams != null) {
            try {
                jsonString = jsonParams.toString();
            } catch (Exception e) {
                LogManager.debug("NetworkManagerHelper", "Couldn't use toString() on parameters while building the request");
            }
        }
        RequestBody requestBody = jsonString != null ? RequestBody.create(jsonMediaType,jsonString) : null;
        switch (httpMethod) {
            case Post:
                if(requestBody != null) {
                    builder.post(requestBody);
                }
                break;

            case Put:
                if(requestBody != null) {
                    builder.put(requestBody);
                }
                break;

            case Get:
                // Get never receives a body, even when params exist. Values are read with
                // getString, so a number is sent as its text, e.g. latitude 48.85 becomes "48.85".
                if(jsonParams != null) {
                    Iterator<String> paramKeys = jsonParams.keys();
                    HttpUrl httpUrl = HttpUrl.parse(url);
                    // If the url does not parse, the request keeps its original url and all params
                    // are dropped.
                    if(httpUrl != null) {
                        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
                        while(paramKeys.hasNext()) {
                            String paramKey = paramKeys.next();
                            // A key whose value cannot be read is skipped, and the remaining keys
                            // are still added.
                            try {
                                if(jsonParams.has(paramKey)) {
                                    urlBuilder.addQueryParameter(paramKey, jsonParams.getString(paramKey));
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                        builder.url(urlBuilder.build());
                    }
                }
                break;

            case None:
                // do nothing
                break;
        }
    }

    /**
     * The Post group maps to Post, PutDevice maps to Put and GetDevice maps to Get.
     */
    public static HTTPMethodType toMethodType(HTTPRequestType httpRequestType) {
        HTTPMethodType httpMethodType = HTTPMethodType.None;
        switch (httpRequestType) {
            case PostDevice:
            case PostConsent:
            case PostConsents:
            case PostConsentWithId:
            case DataReport:
                httpMethodType = HTTPMethodType.Post;
                break;
            case PutDevice:
                httpMethodType = HTTPMethodType.Put;
                break;
            case GetDevice:
                httpMethodType = HTTPMethodType.Get;
                break;
        }
        return httpMethodType;
    }

    /**
     * No separator is inserted between the label and the url, e.g. "visits" gives "Error API
     * Pulsarvisits". Every other endpoint, including traces and areas, is labelled Platform.
     */
    public static String errorLabelForUrl(String relativeUrl) {
        LogManager.logIfDisplayEnabled("NetworkManagerHelper", "Notify Error on relative Url: " + relativeUrl + " with message: ", LogManager.Level.DEBUG);
        String label;
        switch (relativeUrl) {
            case "locations":
            case "visits":
            case "devices_errors":
                label = "Error " + "API Pulsar" + relativeUrl;
                break;
            default:
                label = "Error " + "API Platform" + relativeUrl;
                break;
        }
        return label;
    }

    /**
     * Compresses only bodies bound for data-stream hosts. Requests without a body are skipped, and
     * so is the device-errors endpoint. A request that already has Content-Encoding is also
     * skipped, so a body is never compressed twice.
     */
    static class GzipInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String url = request.url().toString();
            if (request.body() == null || request.header("Content-Encoding") != null || url.equals("https://data-stream-input.backend.example/devices_errors") || !url.substring(0, 19).equals("https://data-stream")) {
                return chain.proceed(request);
            }

            byte[] gzipBody = gzipCompress(requestBodyToString(request.body()));
            RequestBody gzipRequestBody = RequestBody.create(jsonMediaType, gzipBody);
            // The original method is kept, so only the body and the encoding headers change.
            Request compressedRequest = request.newBuilder().header("Content-Encoding", "gzip")
                    .removeHeader("Accept-Encoding")
                    .method(request.method(), gzipRequestBody)
                    .build();
            return chain.proceed(compressedRequest);
        }

        /**
         * getBytes uses the platform default charset. The buffer is only presized to the
         * uncompressed length. gzip must be closed before toByteArray, because closing writes the
         * trailer; reading any earlier returns a truncated stream.
         */
        public static byte[] gzipCompress(String content) {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream(content.length());
                GZIPOutputStream gzip = new GZIPOutputStream(bos);
                gzip.write(content.getBytes());
                gzip.close();
                byte[] compressed = bos.toByteArray();
                bos.close();
                return compressed;
            } catch (Throwable t) {
                // Lets a checked IOException leave intercept, which declares no checked
                // exceptions.
                throw sneakyThrow(t);
            }
        }

        // rethrows the original exception without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is erased, so any Throwable is thrown as is. The return type exists only so
            // callers can write "throw".
            throw (T) thrown;
        }
    }
}

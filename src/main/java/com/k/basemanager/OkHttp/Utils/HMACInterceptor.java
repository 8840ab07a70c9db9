/*
 * Signs each outgoing OkHttp request with HMAC headers and sets its user agent. intercept copies
 * the request body as UTF-8 text and passes it to Utils.getHmacHeaders, together with the encoded
 * path, method, token, secret and current date. It adds every returned header to a copy of the
 * request and forwards that copy down the chain. The same token and secret sign every request made
 * through the client it is added to.
 */
package com.k.basemanager.OkHttp.Utils;

import com.k.basemanager.Utils.Utils;

import java.util.HashMap;
import java.util.Map;

import okio.Buffer;
import okhttp3.Interceptor;
import java.util.Optional;
import okhttp3.Request;
import okhttp3.Response;

public class HMACInterceptor implements Interceptor {

    protected final String mAppToken;
    protected final String mSecret;
    protected String mUserAgent;

    public HMACInterceptor(String token, String secret, String userAgent) {
        super();
        mAppToken = token;
        mSecret = secret;
        mUserAgent = userAgent;
    }

    /**
     * Adds HMAC authentication headers and the user agent to an outgoing request.
     */
    @Override
    public Response intercept(Chain chain) throws java.io.IOException {
        Request originalRequest = chain.request();
        String json;
        // A request without a body, such as a GET or DELETE, is signed over an empty string.
        if (originalRequest.body() != null) {
            Buffer buffer = new Buffer();
            originalRequest.body().writeTo(buffer);
            json = buffer.readUtf8();
        } else {
            json = ""; //not optional parameter
        }
        com.google.common.base.Optional<String> body = com.google.common.base.Optional.of(json);
        com.google.common.base.Optional<HashMap<String, String>> optionalHeaders = Utils.getHmacHeaders(originalRequest.url().encodedPath(), originalRequest.method(), mAppToken, mSecret, "kairos", Utils.getCurrentDate(), com.google.common.base.Optional.absent(), body);
        // Guava's get() throws IllegalStateException if the helper returns absent, which fails the
        // call.
        HashMap<String, String> headers = optionalHeaders.get();
        // The user agent is added after signing and is not passed to the signing helper.
        if (mUserAgent != null) {
            headers.put("User-Agent", mUserAgent);
        }
        Request.Builder newRequestBuilder = originalRequest.newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // addHeader appends rather than replaces, so a header of the same name already on the
            // request is kept alongside the new one.
            newRequestBuilder.addHeader(header.getKey(), header.getValue());
        }
        return chain.proceed(newRequestBuilder.build());
    }
}

/*
 * Static helpers for the catalog "vod/" and search endpoints. Each call builds a URL, fetches it
 * synchronously through Request, and turns the text into an ApiResponse holding org.json objects.
 * getInfo and getList then map the "data" member into box models and drop the raw JSON.
 * autocomplete first checks RequestCache, parses cached text with parseBody, and writes fresh
 * results back to the cache. Callers must read success before data, because data can be unset or
 * empty when a call fails.
 */
package elleria.library.api.V1;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import elleria.App;
import elleria.R;
import elleria.library.api.ApiBackend;
import elleria.library.api.ApiHosts;

import unnamed.ApiResponse;
import com.google.gson.Gson;
import okhttp3.OkHttpClient;
import unnamed.ZenbetixBoxDetail;
import unnamed.ZenbetixBoxLite;
import okhttp3.RequestBody;
import unnamed.RequestCache;
import unnamed.UrlUtils;
import unnamed.UserAccount;

public final class APIZenbetix {

    /**
     * The client and the Gson converter both come from the application component; the context
     * argument does not affect which instance is returned.
     */
    private static OkHttpClient getClient(Context context) {
        context.getApplicationContext();
        return App.appComponent.getOkHttpClient();
    }

    private static Gson getConverter(Context context) {
        context.getApplicationContext();
        return App.appComponent.getJsonConverter();
    }

    private static String buildUrl(final Context context, final String url) {
        // The key is already added as the first query parameter, so callers append further
        // parameters with "&"; for example, getInfo with id 5 yields base +
        // "vod/info.php?cle=<key>&id=5".
        return ApiHosts.baseUrl(ApiBackend.Catalog) + "vod/" + url + "?cle=" + context.getString(R.string.zenbetix_api_key);
    }

    /**
     * The request is a blocking network call, so it must not run on the main thread. A null or
     * empty body leaves success false.
     */
    public static <T> ApiResponse<T> getJson(final Context context, final String url) {
        ApiResponse<T> result = new ApiResponse<T>();
        result.success = false;

        final Request<String> request = new Request<>(getClient(context), getConverter(context));
        String start = request.fetch(context, url);
        return parseResponse(result, start);
    }

    /**
     * An object body gets success from its "success" member (default true), and any non-empty
     * "error" forces it to false. For example, {"success":true,"error":"x"} gives false. An array
     * body is always treated as a success. Invalid JSON gives false, and an empty body leaves the
     * caller's false unchanged.
     */
    private static <T> ApiResponse<T> parseResponse(ApiResponse<T> result, String start) {
        result.fromCache = false;
        try {
            if (!TextUtils.isEmpty(start)) {
                if (start.startsWith("{")) {
                    final JSONObject jsonObject = new JSONObject(start);
                    result.success = jsonObject.optBoolean("success", true);
                    result.message = jsonObject.optString("message", null);
                    result.error = jsonObject.optString("error", null);
                    if (result.success) {
                        result.success = TextUtils.isEmpty(result.error);
                    }
                    result.jsonObject = jsonObject;
                } else {
                    result.jsonArray = new JSONArray(start);
                    result.success = true;
                }
            }
        } catch (Exception e) {
            result.success = false;
        }
        return result;
    }

    public static <T> ApiResponse<T> postForm(final Context context, final String url, final String postData) {
        ApiResponse<T> result = new ApiResponse<>();
        result.success = false;

        // A null postData is sent as an empty form body. A failed request leaves body null, which
        // parseResponse reports as a failure.
        final String data = postData == null ? "" : postData;
        final Request<String> request = new Request<>(getClient(context), getConverter(context));
        Request<String>.RequestResult start = request.execute(context, new okhttp3.Request.Builder().url(url).method("POST", RequestBody.create(Request.MEDIA_TYPE_FORM, data)).build());
        return parseResponse(result, start.body);
    }

    /**
     * Parses cached text only, so fromCache is true, and the "success" and "error" members are not
     * examined. The caller must pass a non-empty string.
     */
    private static <T> ApiResponse<T> parseBody(String body) {
        ApiResponse<T> result = new ApiResponse<>();
        result.success = true;
        result.fromCache = true;
        try {
            if (body.startsWith("{")) {
                result.jsonObject = new JSONObject(body);
            } else {
                result.jsonArray = new JSONArray(body);
            }
        } catch (Exception e) {
            result.success = false;
        }
        return result;
    }

    public static ApiResponse<ZenbetixBoxDetail> getInfo(final Context context, final int idBox) {
        final String url = buildUrl(context, "info.php") + "&id=" + String.valueOf(idBox);
        final ApiResponse<ZenbetixBoxDetail> jsonInfo = getJson(context, url);
        if (jsonInfo.success) {
            try {
                if (jsonInfo.jsonObject != null) {
                    final JSONObject data = jsonInfo.jsonObject.optJSONObject("data");
                    if (data != null) {
                        jsonInfo.data = new ZenbetixBoxDetail(data);
                    }
                    // The raw JSON is released once it has been mapped. If there is no "data"
                    // object, success stays true while data stays null.
                    jsonInfo.jsonObject = null;
                }
            } catch (Exception e) {
                jsonInfo.success = false;
            }
        }
        return jsonInfo;
    }

    public static ApiResponse<ArrayList<ZenbetixBoxLite>> getList(final Context context,
                                              final int startIndex, final int limit) {
        // Sends startIndex as "p" and limit as "n" without any range check.
        final String url = buildUrl(context, "list.php") + "&p=" + String.valueOf(startIndex)
                + "&n=" + limit;
        ApiResponse<ArrayList<ZenbetixBoxLite>> jsonList = getJson(context, url);
        if (jsonList.success) {
            try {
                // data is set before the parse, so a successful response always gives a list,
                // empty when "data" is missing. Non-object array elements are skipped.
                jsonList.data = new ArrayList<>();
                if (jsonList.jsonObject != null) {
                    final JSONArray data = jsonList.jsonObject.optJSONArray("data");
                    if (data != null) {
                        final int length = data.length();
                        jsonList.data.ensureCapacity(length);
                        for (int i = 0; i < length; i++) {
                            final JSONObject optJSONObject = data.optJSONObject(i);
                            if (optJSONObject != null) {
                                jsonList.data.add(new ZenbetixBoxLite(optJSONObject));
                            }
                        }
                    }
                    jsonList.jsonObject = null;
                }
            } catch (Exception e) {
                jsonList.success = false;
            }
        }
        return jsonList;
    }

    /**
     * Swaps the "{size}" placeholder for the given size. A null or empty URL is returned
     * unchanged.
     */
    public static String fillSize(final String url, final String size) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return url.replace("{size}", size);
    }

    /**
     * A non-empty token takes precedence. Otherwise the email and password are URL-encoded and
     * appended. Because every parameter starts with "&", the URL must already contain a query
     * string.
     */
    public static StringBuilder appendCredentials(StringBuilder url, final UserAccount.Credentials credentials) {
        if (!TextUtils.isEmpty(credentials.token)) {
            url.append("&token=");
            url.append(credentials.token);
        } else {
            url.append("&email=");
            url.append(UrlUtils.encode(credentials.email));
            url.append("&motdepasse=");
            url.append(UrlUtils.encode(credentials.password));
        }
        return url;
    }

    @Keep
    public static class ResponseAPI<T> {
        /**
         * Gson model for a wrapped response. Count defaults to -1, so a missing "count" is
         * distinct from zero.
         */
        @SerializedName("success")
        public boolean Success = false;
        @SerializedName("message")
        public String Message = null;
        @SerializedName("debug_message")
        public String DebugMessage = null;
        @SerializedName("data")
        public T Data = null;
        @SerializedName("count")
        public int Count = -1;
    }

    public static ApiResponse<ArrayList<String>> autocomplete(final Context context, final String queryText) {
        final String url = (ApiHosts.baseUrl(ApiBackend.Catalog) + "search/recherche.auto.php?s=").concat(UrlUtils.encode(queryText));
        final RequestCache.Options options = new RequestCache.Options(context.getApplicationContext());
        options.url = url;
        // 12 hours
        options.maxAgeMillis = 43200000L;
        // An empty or missing cache entry falls back to the network; otherwise the cached JSON
        // array is parsed with parseBody.
        String cachedContent = RequestCache.get(options);
        ApiResponse<ArrayList<String>> suggestionsList;
        if (TextUtils.isEmpty(cachedContent)) {
            suggestionsList = getJson(context, url);
        } else {
            suggestionsList = parseBody(cachedContent);
        }
        // data is always non-null on return. It stays empty on failure or when the response was an
        // object rather than an array.
        suggestionsList.data = new ArrayList<>();
        if (suggestionsList.success) {
            try {
                if (suggestionsList.jsonArray != null) {
                    final int length = suggestionsList.jsonArray.length();
                    suggestionsList.data.ensureCapacity(length);
                    for (int i = 0; i < length; i++) {
                        suggestionsList.data.add(suggestionsList.jsonArray.getString(i));
                    }
                    // Only fresh, non-empty network results are written to the cache
                    if (!suggestionsList.fromCache && !suggestionsList.data.isEmpty()) {
                        RequestCache.put(options, suggestionsList.jsonArray.toString());
                    }
                    // The array is cleared only after it has been copied into data and, when the
                    // result is fresh, written to the cache.
                    suggestionsList.jsonArray = null;
                }
            } catch (Exception e) {
                suggestionsList.success = false;
            }
        }
        return suggestionsList;
    }
}

/*
 * Performs plain GET requests and network checks. get opens a connection through openConnection,
 * which sets the method, headers and user agent and wraps the connection for Firebase performance
 * monitoring. readResponse then packs the status, the Date header and the body stream into a
 * Response. readStream turns a stream into a string, and the two network helpers query
 * ConnectivityManager.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtil {
    public HttpUtil() {
    }

    public static HttpUtil.Response get(String url, String contentType, Map headers) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        HttpURLConnection connection = openConnection(url, contentType, headers);
        return readResponse(connection);
    }

    /**
     * Only status 200 gets the input stream; any other code, such as 204 or 301, gets the error
     * stream, which can be null. Date is 0 when the header is missing. The body is left unread, so
     * the caller must consume and close it.
     */
    private static HttpUtil.Response readResponse(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        long date = connection.getHeaderFieldDate("Date", 0L);
        return HttpUtil.Response.create(code == 200 ? connection.getInputStream() : connection.getErrorStream(), code, date);
    }
    public static String readText(InputStream is) throws IOException {
        return readStream(is, "UTF-8");
    }

    /**
     * A null encoding falls back to UTF-8. The stream is read in 4096-char chunks until -1 and is
     * not closed here.
     */
    public static String readStream(InputStream is, String encoding) throws IOException {
        if (encoding == null) {
            encoding = "UTF-8";
        }

        InputStreamReader reader = new InputStreamReader(is, encoding);
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        int read = 0;

        while ((read = reader.read(buffer)) != -1) {
            text.append(buffer, 0, read);
        }

        return text.toString();
    }

    /**
     * Uses the single-argument URLEncoder.encode, so for example "a b" becomes "a+b" before it is
     * inserted into the path.
     */
    public static String buildAuthUrl(String url) {
        String authUrl = String.format("https://auths.estat.com/%s", URLEncoder.encode(url));
        return authUrl;
    }

    /**
     * A null context returns true, because no check is possible.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns -1 when there is no context or no active network; otherwise it returns the
     * ConnectivityManager type constant.
     */
    public static int getNetworkType(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                return info.getType();
            }
        }

        return -1;
    }

    private static HttpURLConnection openConnection(String url, String type, Map headers) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        Logger2.log("Make request : " + url);
        // On API 16 to 19 this replaces the process-wide default SSL socket factory, which affects
        // every later HttpsURLConnection and not just this one.
        if (Build.VERSION.SDK_INT <= 19 && Build.VERSION.SDK_INT >= 16) {
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
        }

        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(((new URL(url)).openConnection()));
        connection.setDoInput(true);
        connection.setDoOutput(false);
        connection.setUseCaches(false);
        connection.setRequestMethod("GET");
        // The user agent is the system http.agent value, a space, and the SDK suffix.
        connection.setRequestProperty("User-Agent", System.getProperty("http.agent") + " " + SdkSettings.settings.getUserAgentSuffix());
        if (type != null) {
            connection.setRequestProperty("Content-Type", type);
        }

        if (Build.VERSION.SDK_INT > 13) {
            connection.setRequestProperty("Connection", "close");
        }

        // Caller headers are applied after Content-Type, so the same key replaces it. Keys and
        // values must be Strings or the casts throw ClassCastException.
        if (headers != null) {
            Iterator keys = headers.keySet().iterator();

            while(keys.hasNext()) {
                String key = (String)keys.next();
                connection.setRequestProperty(key, (String) headers.get(key));
            }
        }

        return connection;
    }

    public static class Response {
        public int statusCode;
        public long date;
        public Object body;

        private Response(Object body, int code, long date) {
            this.date = date;
            this.body = body;
            this.statusCode = code;
        }

        public static HttpUtil.Response create(Object body, int code, long date) {
            return new HttpUtil.Response(body, code, date);
        }
    }
}

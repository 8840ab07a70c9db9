// Stand-in for the obfuscated HTTP client that the QuavoVia call-interception SDK bundles (no registry
// serves it): a GET request on HttpURLConnection with the given query parameters. The obfuscation hides
// what f().a, h() and i() set on the request: they change nothing here.
package com.b.a.a;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class a_2 {

    public static final class Options {
        public boolean a;
    }

    private final HttpURLConnection connection;
    private final Options options = new Options();

    private a_2(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** A GET request of url with params in its query. */
    public static a_2 b(CharSequence url, Map<?, ?> params) throws IOException {
        StringBuilder u = new StringBuilder(url);
        char sep = u.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<?, ?> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            u.append(sep).append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"))
                    .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            sep = '&';
        }
        return new a_2((HttpURLConnection) new URL(u.toString()).openConnection());
    }

    /** Sets a request header. */
    public a_2 a(String name, String value) {
        connection.setRequestProperty(name, value);
        return this;
    }

    public Options f() {
        return options;
    }

    public a_2 h() {
        return this;
    }

    public a_2 i() {
        return this;
    }

    public HttpURLConnection a() {
        return connection;
    }

    /** The response code. */
    public int b() throws IOException {
        return connection.getResponseCode();
    }

    /** The response body (the error body when the code is an error). */
    public String d() throws IOException {
        InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

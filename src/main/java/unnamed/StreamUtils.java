/*
 * Provides two static helpers: a buffered copy from one stream to another, and a recursive
 * conversion of an Android Bundle into a JSONObject.
 */
package unnamed;

import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamUtils {
    // Copies the input into the output, then closes both streams.
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        try {
            // Copies in chunks of up to 64 KiB, and the loop ends when read returns -1 at end of
            // stream.
            byte[] buffer = new byte[65536];
            while (true) {
                int n = is.read(buffer);
                if (n > 0) {
                    os.write(buffer, 0, n);
                } else {
                    return;
                }
            }
        } finally {
            os.close();
            is.close();
        }
    }

    public static JSONObject bundleToJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Nested Bundles become nested JSONObjects through recursion; other values are stored
            // as returned by get.
            if (value instanceof Bundle) {
                value = bundleToJson((Bundle) value);
            }
            json.put(key, value);
        }
        return json;
    }
}

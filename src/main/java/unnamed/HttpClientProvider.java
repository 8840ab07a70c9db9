/*
 * Lazily builds one shared ConsentState from the first non-null context; calls before that with a
 * null context get null.
 */
package unnamed;

import android.content.Context;

public class HttpClientProvider {

    private static ConsentState client;

    public static ConsentState getClient(Context context) {
        if (client == null && context != null) {
            client = new ConsentState.Builder()
                    .add(new ContextModule(context))
                    .build();
        }
        return client;
    }
}

package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fire-and-forget GET requests: the answer is closed unread and failures are dropped.
 */
public final class WebRequests {
    private WebRequests() {
    }

    public static void send(OkHttpClient client, String url) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}

// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the video catalog of an account. It asks Brightcove's playback service for the video, at the
// address of the app's setting (elleria.library.api.ApiHosts, Playback: the local server in a run),
// and answers the video, or the error, on the main thread.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import elleria.library.api.ApiBackend;
import elleria.library.api.ApiHosts;

import java.io.IOException;
import java.util.Collections;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class Catalog {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final EventEmitter eventEmitter;
    private final String accountId;
    private final String policyKey;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.eventEmitter = eventEmitter;
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        Request request = new Request.Builder()
                .url(ApiHosts.baseUrl(ApiBackend.Playback) + "accounts/" + accountId + "/videos/" + videoId)
                .addHeader("BCOV-Policy", policyKey)
                .build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(listener, null, "Video " + videoId + ": " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        answer(listener, null, "Video " + videoId + ": HTTP " + response.code());
                    } else {
                        answer(listener, VideoParser.buildVideoFromJSON(new JSONObject(body.string()), eventEmitter), null);
                    }
                } catch (IOException | JSONException | VideoParseException e) {
                    answer(listener, null, "Video " + videoId + ": " + e.getMessage());
                }
            }
        });
    }

    private static void answer(final VideoListener listener, final Video video, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (video != null) {
                    listener.onVideo(video);
                } else {
                    listener.onError(Collections.singletonList(new CatalogError(error)));
                }
            }
        });
    }
}

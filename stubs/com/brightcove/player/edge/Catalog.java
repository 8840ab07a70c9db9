// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the video catalog of an account. It looks the video up on Brightcove's playback service as the
// app's own player does (unnamed.UrlBuilder.getVideoOnNetwork, at the address of the app's setting
// ApiHosts Playback: the local server in a run), and answers the video, or the error, on the main thread.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import java.util.Collections;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.OkHttpClient;
import unnamed.UrlBuilder;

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
        new Thread(() -> {
            Video found;
            try {
                found = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                        UrlBuilder.INSTANCE.getVideoOnNetwork(CLIENT, eventEmitter, accountId, policyKey, videoId, continuation));
            } catch (InterruptedException e) {
                found = null;
            }
            final Video video = found;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (video != null) {
                    listener.onVideo(video);
                } else {
                    listener.onError(Collections.singletonList(new CatalogError("Video " + videoId + ": not found")));
                }
            });
        }, "Catalog").start();
    }
}

// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the player's view. This one draws nothing: it plays its video silently on the main thread's clock,
// for the video's duration, and reports as a player does on its event bus: "didPlay" on start,
// "didPause" on pause, "didStop" on stop, and at the end "completed" and its completion listener.
package com.brightcove.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventEmitterImpl;
import com.brightcove.player.model.Video;

public class BaseVideoView extends FrameLayout {

    protected EventEmitter eventEmitter = new EventEmitterImpl();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Video video;
    /** The position (ms) reached before the current run; the run adds the time since startedAt. */
    private int currentPosition;
    /** The uptime at which the current run started; -1 while not playing. */
    private long startedAt = -1;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            currentPosition = getDuration();
            startedAt = -1;
            eventEmitter.emit("completed");
            if (completionListener != null) {
                completionListener.onCompletion(null);
            }
        }
    };

    public BaseVideoView(Context context) {
        super(context);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void setEventEmitter(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    /** Makes the video the one played, from its start; the player is prepared for it at once. */
    protected void setVideo(Video video) {
        stopPlayback();
        this.video = video;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null) {
                    preparedListener.onPrepared(null);
                }
            }
        });
    }

    public void start() {
        if (video == null || isPlaying()) {
            return;
        }
        if (currentPosition >= getDuration()) {
            currentPosition = 0;
        }
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(end, getDuration() - currentPosition);
        eventEmitter.emit("didPlay");
    }

    public void pause() {
        if (isPlaying()) {
            halt(getCurrentPosition());
            eventEmitter.emit("didPause");
        }
    }

    public void stopPlayback() {
        if (isPlaying()) {
            halt(0);
            eventEmitter.emit("didStop");
        }
        currentPosition = 0;
    }

    private void halt(int position) {
        handler.removeCallbacks(end);
        currentPosition = position;
        startedAt = -1;
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public int getCurrentPosition() {
        return isPlaying() ? (int) Math.min(getDuration(), currentPosition + SystemClock.uptimeMillis() - startedAt) : currentPosition;
    }

    public void seekTo(int position) {
        boolean playing = isPlaying();
        halt(Math.max(0, Math.min(position, getDuration())));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            handler.postDelayed(end, getDuration() - currentPosition);
        }
    }

    /** The length of the video in milliseconds (its duration property), 0 without a video. */
    public int getDuration() {
        return video == null ? 0 : video.getDuration();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }
}

// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the ExoPlayer-based player view. This one plays nothing: it holds its videos and its playing state.
package com.brightcove.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

public class BrightcoveExoPlayerVideoView extends BaseVideoView {

    private final List<Video> videos = new ArrayList<Video>();
    private boolean playing;

    public BrightcoveExoPlayerVideoView(Context context) {
        super(context);
    }

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(Video video) {
        videos.add(video);
    }

    public List<Video> getList() {
        return videos;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean canPause() {
        return true;
    }

    public int getBufferPercentage() {
        return 0;
    }

    public void setMediaController(BrightcoveMediaController mediaController) {
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
    }
}

// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the ExoPlayer-based player view. It holds its videos and plays, silently, the last one added
// (BaseVideoView).
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;

import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.List;

public class BrightcoveExoPlayerVideoView extends BaseVideoView {

    private final List<Video> videos = new ArrayList<Video>();

    public BrightcoveExoPlayerVideoView(Context context) {
        super(context);
    }

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(Video video) {
        videos.add(video);
        setVideo(video);
    }

    public List<Video> getList() {
        return videos;
    }

    public boolean canPause() {
        return true;
    }

    /** Nothing to load: the whole video counts as buffered once there is one. */
    public int getBufferPercentage() {
        return videos.isEmpty() ? 0 : 100;
    }

    public void setMediaController(BrightcoveMediaController mediaController) {
    }
}

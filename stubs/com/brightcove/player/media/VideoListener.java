// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the answer of a (media API) catalog look-up. Members that the app calls only.
package com.brightcove.player.media;

import com.brightcove.player.model.Video;

public abstract class VideoListener {
    public abstract void onVideo(Video video);

    public abstract void onError(String error);
}

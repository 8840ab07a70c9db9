// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the answer of a catalog look-up. Members that the app calls only.
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

import java.util.List;

public abstract class VideoListener {
    public abstract void onVideo(Video video);

    public void onError(List<CatalogError> errors) {
    }
}

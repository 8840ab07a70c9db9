// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the (media API) video catalog. This one reaches no server: every look-up answers an error.
package com.brightcove.player.media;

public class Catalog {
    public Catalog(String token) {
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        listener.onError("No video catalog in this build: " + videoId);
    }
}

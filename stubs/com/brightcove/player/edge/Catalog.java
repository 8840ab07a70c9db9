// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the video catalog of an account. This one reaches no server: every look-up answers an error.
package com.brightcove.player.edge;

import com.brightcove.player.event.EventEmitter;

import java.util.Collections;

public class Catalog {
    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        listener.onError(Collections.singletonList(new CatalogError("No video catalog in this build: " + videoId)));
    }
}

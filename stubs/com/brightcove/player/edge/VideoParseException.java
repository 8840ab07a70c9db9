// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// thrown when a catalog answer is no video. Members that the app calls only.
package com.brightcove.player.edge;

public class VideoParseException extends Exception {
    public VideoParseException(String message) {
        super(message);
    }
}

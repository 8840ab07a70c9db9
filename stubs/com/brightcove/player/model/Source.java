// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// one source (URL, bit rate) of a video. Members that the app calls only.
package com.brightcove.player.model;

public class Source {
    private final String url;
    private final Integer bitRate;

    public Source(String url, Integer bitRate) {
        this.url = url;
        this.bitRate = bitRate;
    }

    public String getUrl() {
        return url;
    }

    public Integer getBitRate() {
        return bitRate;
    }
}

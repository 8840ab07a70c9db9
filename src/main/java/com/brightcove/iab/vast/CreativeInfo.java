package com.brightcove.iab.vast;

/**
 * The id, ad id and duration (milliseconds) of a creative of an ad break.
 */
public class CreativeInfo {

    private final String id;
    private final String adId;
    private final int duration;

    public CreativeInfo(String id, String adId, int duration) {
        this.id = id;
        this.adId = adId;
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}

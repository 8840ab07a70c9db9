// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the delivery types of a video source. Members that the app calls only.
package com.brightcove.player.model;

public enum DeliveryType {
    UNKNOWN, MP4, HLS, DASH
}

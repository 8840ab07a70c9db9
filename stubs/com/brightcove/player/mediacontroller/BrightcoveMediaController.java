// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the player's controls. Members that the app calls only.
package com.brightcove.player.mediacontroller;


public class BrightcoveMediaController {
}

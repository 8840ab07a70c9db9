// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the type of player plugins. Members that the app calls only.
package com.brightcove.player.event;

public interface Component {
}

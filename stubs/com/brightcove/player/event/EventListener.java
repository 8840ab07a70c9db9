// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the listener of the player's event bus. Members that the app calls only.
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}

// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the player's event bus. Members that the app calls only.
package com.brightcove.player.event;

import java.util.Map;

public interface EventEmitter {

    int on(String eventType, EventListener listener);

    int once(String eventType, EventListener listener);

    void off(String eventType, int token);

    void emit(String eventType);

    void emit(String eventType, Map<String, Object> properties);
}

// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// the base of player plugins: keeps the listeners that a component adds by event type. Members that the app calls only.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractComponent implements Component {

    protected EventEmitter eventEmitter;
    private final Map<String, Integer> listenerTokens = new HashMap<String, Integer>();

    public AbstractComponent(EventEmitter emitter, Class<? extends Component> componentClass) {
        this.eventEmitter = emitter;
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    protected void addListener(String eventType, EventListener listener) {
        removeListener(eventType);
        listenerTokens.put(eventType, eventEmitter.on(eventType, listener));
    }

    protected void removeListener(String eventType) {
        Integer token = listenerTokens.remove(eventType);
        if (token != null) {
            eventEmitter.off(eventType, token);
        }
    }
}

// Stand-in for the Brightcove video player SDK (com.brightcove.player), which no registry serves:
// a plain synchronous event bus: listeners run in the order they were added, on the emitting thread,
// until one stops the event's propagation.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventEmitterImpl implements EventEmitter {

    private final Map<String, Map<Integer, EventListener>> listeners = new LinkedHashMap<String, Map<Integer, EventListener>>();
    private int nextToken = 1;

    @Override
    public synchronized int on(String eventType, EventListener listener) {
        Map<Integer, EventListener> map = listeners.get(eventType);
        if (map == null) {
            map = new LinkedHashMap<Integer, EventListener>();
            listeners.put(eventType, map);
        }
        int token = nextToken++;
        map.put(token, listener);
        return token;
    }

    @Override
    public int once(final String eventType, final EventListener listener) {
        final int[] token = new int[1];
        token[0] = on(eventType, new EventListener() {
            @Override
            public void processEvent(Event event) {
                off(eventType, token[0]);
                listener.processEvent(event);
            }
        });
        return token[0];
    }

    @Override
    public synchronized void off(String eventType, int token) {
        Map<Integer, EventListener> map = listeners.get(eventType);
        if (map != null) {
            map.remove(token);
        }
    }

    @Override
    public void emit(String eventType) {
        emit(eventType, null);
    }

    @Override
    public void emit(String eventType, Map<String, Object> properties) {
        Event event = new Event(eventType, properties);
        List<EventListener> current;
        synchronized (this) {
            Map<Integer, EventListener> map = listeners.get(eventType);
            if (map == null) {
                return;
            }
            current = new ArrayList<EventListener>(map.values());
        }
        for (EventListener listener : current) {
            listener.processEvent(event);
            if (event.isStopped()) {
                break;
            }
        }
    }
}

// Stand-in for the Batch push SDK (com.batch.android, which no registry serves): the dispatcher of its
// events to the app's listeners (the app registers none). Keeps what was dispatched in this process.
package com.batch.android.events;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private final List<Object> dispatched = new ArrayList<>();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public synchronized void dispatch(Object event) {
        dispatched.add(event);
    }

    public synchronized List<Object> getDispatchedEvents() {
        return new ArrayList<>(dispatched);
    }
}

package com.k.basemanager.EventBus;

/**
 * Event posted on the SDK's bus about the analytics queue: "cancel" drops the pending work.
 */
public class QueueEvent {
    private final String mEventData;

    public QueueEvent() {
        this("cancel");
    }

    public QueueEvent(String eventData) {
        mEventData = eventData;
    }

    public String getEventData() {
        return mEventData;
    }
}

package com.k.basemanager.EventBus;

/**
 * Event posted on the SDK's bus about the network state: "network_up" or "network_down".
 */
public class NetworkEvent {
    private final String mEventData;

    public NetworkEvent() {
        this("network_down");
    }

    public NetworkEvent(String eventData) {
        mEventData = eventData;
    }

    public String getEventData() {
        return mEventData;
    }
}

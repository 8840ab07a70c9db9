package com.k.basemanager.EventBus;

/**
 * Event posted on the SDK's bus about the user's tracking consent: "yes" when given, "no" otherwise.
 */
public class PrivacyEvent {
    private final String mEventData;

    public PrivacyEvent() {
        this("no");
    }

    public PrivacyEvent(String eventData) {
        mEventData = eventData;
    }

    public String getEventData() {
        return mEventData;
    }
}

package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A &lt;Tracking&gt; element of a creative: the URI to call when the event (start, firstQuartile,
 * progress with its offset...) happens.
 */
public class Tracking extends XppBase {

    /**
     * The tracking events of VAST 3. A value of the "event" attribute maps to a constant by its
     * camel case words, e.g. "firstQuartile" to FIRST_QUARTILE.
     */
    public enum EventType {
        UNSUPPORTED,
        CREATIVE_VIEW,
        START,
        FIRST_QUARTILE,
        MIDPOINT,
        THIRD_QUARTILE,
        COMPLETE,
        MUTE,
        UNMUTE,
        PAUSE,
        REWIND,
        RESUME,
        FULLSCREEN,
        EXIT_FULLSCREEN,
        EXPAND,
        COLLAPSE,
        ACCEPT_INVITATION,
        ACCEPT_INVITATION_LINEAR,
        CLOSE,
        CLOSE_LINEAR,
        SKIP,
        PROGRESS
    }

    // Attributes
    private String event;
    private String offset;

    // Text
    private String text;

    private int offsetAsPosition = -1;

    public String getEvent() {
        return event;
    }

    public String getOffset() {
        return offset;
    }

    /**
     * @return The progress offset in milliseconds, or -1 when there is none.
     */
    public int getOffsetAsPosition() {
        return offsetAsPosition;
    }

    public String getText() {
        return text;
    }

    public Tracking(XmlPullParser xpp) {
        super(xpp);
    }

    public EventType getEventAsEnum() {
        if (event == null) {
            return EventType.UNSUPPORTED;
        }
        String constant = event.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase(Locale.US);
        try {
            return EventType.valueOf(constant);
        } catch (IllegalArgumentException e) {
            return EventType.UNSUPPORTED;
        }
    }

    @Override
    public final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);
            if (name.equals("event")) {
                event = value;
            } else if (name.equals("offset")) {
                offset = value;
            } else {
                processUnexpectedAttribute(name);
            }
        }

        if (event == null) {
            throwRequiredAttributeException("event");
        }

        int eventType = getNextTextEvent();
        text = getXppText();

        validateType("Tracking", getEventAsEnum(), event);
        if (offset != null) {
            offsetAsPosition = validateDuration("Tracking", "offset", offset);
        }

        finish(eventType, "Tracking");
    }
}

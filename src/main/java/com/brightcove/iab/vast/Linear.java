package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A &lt;Linear&gt; creative: a video ad that interrupts the content, with its duration, media files,
 * tracking events, clicks and skip offset.
 */
public class Linear extends XppBase {

    private static final String SKIPOFFSET_ATTR = "skipoffset";

    // Attributes
    private String skipoffset;

    // Elements
    private String duration;
    private String adParameters;
    private VideoClicks videoClicks;
    private List<Tracking> trackingEvents = new ArrayList<Tracking>();
    private List<MediaFile> mediaFiles = new ArrayList<MediaFile>();

    // Derived values, in milliseconds
    private int durationAsPosition = -1;
    private int skipoffsetAsPosition = -1;

    public String getSkipoffset() {
        return skipoffset;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * @return The duration in milliseconds, or -1 when it is missing or unreadable.
     */
    public int getDurationAsPosition() {
        return durationAsPosition;
    }

    /**
     * @return The position (milliseconds) from which the ad can be skipped, or -1 when it can't be.
     */
    public int getSkipoffsetAsPosition() {
        return skipoffsetAsPosition;
    }

    public String getAdParameters() {
        return adParameters;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public Linear(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
            String name = xpp.getAttributeName(i);
            if (name.equals(SKIPOFFSET_ATTR)) {
                skipoffset = xpp.getAttributeValue(i);
            } else {
                processUnexpectedAttribute(name);
            }
        }

        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("Duration")) {
                duration = getElement(name, duration);
            } else if (name.equals("TrackingEvents")) {
                processWrappedElementList(name, "Tracking", Tracking.class, trackingEvents);
            } else if (name.equals("AdParameters")) {
                adParameters = getElement(name, adParameters);
            } else if (name.equals("VideoClicks")) {
                videoClicks = getElement(name, VideoClicks.class, videoClicks);
            } else if (name.equals("MediaFiles")) {
                processWrappedElementList(name, "MediaFile", MediaFile.class, mediaFiles);
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        if (duration == null) {
            throwRequiredElementException("Duration");
        }
        durationAsPosition = validateDuration("Duration", "Duration", duration);

        if (skipoffset != null) {
            int offset = validateDuration("Linear", SKIPOFFSET_ATTR, skipoffset);
            if (offset >= 0 && skipoffset.endsWith("%")) {
                // A percentage of the ad's duration, e.g. "25%" of 00:00:20 gives 5000.
                offset = durationAsPosition >= 0 ? (int) ((long) durationAsPosition * offset / 100) : -1;
            }
            skipoffsetAsPosition = offset;
        }

        finish(eventType, "Linear");
    }
}

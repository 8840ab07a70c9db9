package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The &lt;NonLinearAds&gt; creative: overlays shown over the content, and their tracking events.
 */
public class NonLinearAds extends XppBase {

    private List<NonLinear> nonLinearList = new ArrayList<NonLinear>();
    private List<Tracking> trackingEvents = new ArrayList<Tracking>();

    public List<NonLinear> getNonLinearList() {
        return nonLinearList;
    }

    public List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    public NonLinearAds(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("NonLinear")) {
                processInlineElementList(name, NonLinear.class, nonLinearList);
            } else if (name.equals("TrackingEvents")) {
                processWrappedElementList(name, "Tracking", Tracking.class, trackingEvents);
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, "NonLinearAds");
    }
}

package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The &lt;TrackingEvents&gt; of an ad break: its &lt;Tracking&gt; elements (breakStart, breakEnd, error).
 */
public class TrackingEvents extends XppBase {

    private List<Tracking> trackingList = new ArrayList<Tracking>();

    public List<Tracking> getTrackingList() {
        return trackingList;
    }

    public TrackingEvents(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("Tracking")) {
                processInlineElementList(name, Tracking.class, trackingList);
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, "TrackingEvents");
    }
}

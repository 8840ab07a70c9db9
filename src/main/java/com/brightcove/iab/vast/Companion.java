package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A &lt;Companion&gt; ad: a static, iframe or HTML resource of a given size, with its click and
 * tracking URIs.
 */
public class Companion extends XppBase {

    // Attributes
    private String id;
    private String width;
    private String height;
    private String adSlotID;

    // Elements
    private StaticResource staticResource;
    private String iFrameResource;
    private String htmlResource;
    private String altText;
    private String companionClickThrough;
    private List<String> companionClickTrackingList = new ArrayList<String>();
    private List<Tracking> trackingEvents = new ArrayList<Tracking>();

    public String getId() {
        return id;
    }

    public StaticResource getStaticResource() {
        return staticResource;
    }

    public String getIFrameResource() {
        return iFrameResource;
    }

    public String getHtmlResource() {
        return htmlResource;
    }

    public String getAltText() {
        return altText;
    }

    public String getCompanionClickThrough() {
        return companionClickThrough;
    }

    public List<String> getCompanionClickTrackingList() {
        return companionClickTrackingList;
    }

    public List<Tracking> getTrackingEvents() {
        return trackingEvents;
    }

    public Companion(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);
            if (name.equals("id")) {
                id = value;
            } else if (name.equals("width")) {
                width = value;
            } else if (name.equals("height")) {
                height = value;
            } else if (name.equals("adSlotID")) {
                adSlotID = value;
            } else {
                // assetWidth, expandedWidth, apiFramework... are not used.
                processUnexpectedAttribute(name);
            }
        }

        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("StaticResource")) {
                staticResource = getElement(name, StaticResource.class, staticResource);
            } else if (name.equals("IFrameResource")) {
                iFrameResource = getElement(name, iFrameResource);
            } else if (name.equals("HTMLResource")) {
                htmlResource = getElement(name, htmlResource);
            } else if (name.equals("AltText")) {
                altText = getElement(name, altText);
            } else if (name.equals("CompanionClickThrough")) {
                companionClickThrough = getElement(name, companionClickThrough);
            } else if (name.equals("CompanionClickTracking")) {
                companionClickTrackingList.add(getElement(name, (Object) null));
            } else if (name.equals("TrackingEvents")) {
                processWrappedElementList(name, "Tracking", Tracking.class, trackingEvents);
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, "Companion");
    }
}

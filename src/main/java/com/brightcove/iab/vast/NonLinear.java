package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A &lt;NonLinear&gt; overlay: a resource of a given size, shown at least for its suggested duration.
 */
public class NonLinear extends XppBase {

    // Attributes
    private String id;
    private String width;
    private String height;
    private String minSuggestedDuration;

    // Elements
    private StaticResource staticResource;
    private String iFrameResource;
    private String htmlResource;
    private String adParameters;
    private String nonLinearClickThrough;
    private List<String> nonLinearClickTrackingList = new ArrayList<String>();

    // Derived values
    private int widthAsInt = -1;
    private int heightAsInt = -1;
    private int minSuggestedDurationAsPosition = 0;

    public String getId() {
        return id;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public int getWidthAsInt() {
        return widthAsInt;
    }

    public int getHeightAsInt() {
        return heightAsInt;
    }

    public String getMinSuggestedDuration() {
        return minSuggestedDuration;
    }

    /**
     * @return The minimum time to show the overlay in milliseconds, 0 when none is given.
     */
    public int getMinSuggestedDurationAsPosition() {
        return minSuggestedDurationAsPosition;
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

    public String getAdParameters() {
        return adParameters;
    }

    public String getNonLinearClickThrough() {
        return nonLinearClickThrough;
    }

    public List<String> getNonLinearClickTrackingList() {
        return nonLinearClickTrackingList;
    }

    public NonLinear(XmlPullParser xpp) {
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
            } else if (name.equals("minSuggestedDuration")) {
                minSuggestedDuration = value;
            } else {
                // expandedWidth, scalable, apiFramework... are not used.
                processUnexpectedAttribute(name);
            }
        }

        widthAsInt = validateInt("NonLinear", "width", width, false);
        heightAsInt = validateInt("NonLinear", "height", height, false);
        if (minSuggestedDuration != null) {
            minSuggestedDurationAsPosition = Math.max(0, validateDuration("NonLinear", "minSuggestedDuration", minSuggestedDuration));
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
            } else if (name.equals("AdParameters")) {
                adParameters = getElement(name, adParameters);
            } else if (name.equals("NonLinearClickThrough")) {
                nonLinearClickThrough = getElement(name, nonLinearClickThrough);
            } else if (name.equals("NonLinearClickTracking")) {
                nonLinearClickTrackingList.add(getElement(name, (Object) null));
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, "NonLinear");
    }
}

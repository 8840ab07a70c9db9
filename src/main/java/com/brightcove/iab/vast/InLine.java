package com.brightcove.iab.vast;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The &lt;InLine&gt; element of an ad: the ad's description and its creatives.
 */
public class InLine extends XppBase {

    // Elements
    private String adSystem;
    private String adTitle;
    private String description;
    private String advertiser;
    private List<String> errorList = new ArrayList<String>();
    private List<String> impressionList = new ArrayList<String>();
    private List<Creative> creatives = new ArrayList<Creative>();
    private Extensions extensions;

    public String getAdSystem() {
        return adSystem;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public List<String> getErrorList() {
        return errorList;
    }

    public List<String> getImpressionList() {
        return impressionList;
    }

    /**
     * @return The creatives in document order, never null.
     */
    public List<Creative> getCreatives() {
        return creatives;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    public InLine(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("AdSystem")) {
                adSystem = getElement(name, adSystem);
            } else if (name.equals("AdTitle")) {
                adTitle = getElement(name, adTitle);
            } else if (name.equals("Description")) {
                description = getElement(name, description);
            } else if (name.equals("Advertiser")) {
                advertiser = getElement(name, advertiser);
            } else if (name.equals("Error")) {
                errorList.add(getElement(name, (Object) null));
            } else if (name.equals("Impression")) {
                impressionList.add(getElement(name, (Object) null));
            } else if (name.equals("Creatives")) {
                processWrappedElementList(name, "Creative", Creative.class, creatives);
            } else if (name.equals("Extensions")) {
                extensions = getElement(name, Extensions.class, extensions);
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        // AdSystem, AdTitle and Impression are required by the VAST 3 schema.
        if (adTitle == null) {
            logSpecViolation("Missing element: <AdTitle>.");
        }

        finish(eventType, "InLine");
    }
}

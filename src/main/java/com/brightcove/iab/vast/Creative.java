package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A &lt;Creative&gt;: one of a &lt;Linear&gt;, &lt;CompanionAds&gt; or &lt;NonLinearAds&gt;.
 */
public class Creative extends XppBase {

    public enum Type {
        UNSUPPORTED,
        LINEAR,
        COMPANION_ADS,
        NONLINEAR_ADS
    }

    // Attributes
    private String id;
    private String adId;
    private String sequence;

    // Elements
    private Linear linear;
    private CompanionAds companionAds;
    private NonLinearAds nonLinearAds;

    public String getId() {
        return id;
    }

    public String getAdId() {
        return adId;
    }

    public Linear getLinear() {
        return linear;
    }

    public CompanionAds getCompanionAds() {
        return companionAds;
    }

    public NonLinearAds getNonLinearAds() {
        return nonLinearAds;
    }

    public Creative(XmlPullParser xpp) {
        super(xpp);
    }

    public Type getType() {
        Type type = Type.UNSUPPORTED;
        if (linear != null) {
            type = Type.LINEAR;
        } else if (companionAds != null) {
            type = Type.COMPANION_ADS;
        } else if (nonLinearAds != null) {
            type = Type.NONLINEAR_ADS;
        }
        return type;
    }

    @Override
    public final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);
            if (name.equals("id")) {
                id = value;
            } else if (name.equals("AdID") || name.equals("adId") || name.equals("adID")) {
                // VAST 3 spells it "AdID", VAST 2 "AdID" or "adId".
                adId = value;
            } else if (name.equals("sequence")) {
                sequence = value;
            } else {
                processUnexpectedAttribute(name);
            }
        }

        registerUnionElements("creative", "Linear", "CompanionAds", "NonLinearAds");

        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("Linear")) {
                linear = getElementUnion("creative", name, Linear.class);
            } else if (name.equals("CompanionAds")) {
                companionAds = getElementUnion("creative", name, CompanionAds.class);
            } else if (name.equals("NonLinearAds")) {
                nonLinearAds = getElementUnion("creative", name, NonLinearAds.class);
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        validateType("Creative", getType());

        finish(eventType, "Creative");
    }
}

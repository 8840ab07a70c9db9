package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The &lt;CompanionAds&gt; creative: ads shown beside the player.
 */
public class CompanionAds extends XppBase {

    private String required;
    private List<Companion> companionList = new ArrayList<Companion>();

    public List<Companion> getCompanionList() {
        return companionList;
    }

    public CompanionAds(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
            String name = xpp.getAttributeName(i);
            if (name.equals("required")) {
                required = xpp.getAttributeValue(i);
            } else {
                processUnexpectedAttribute(name);
            }
        }

        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("Companion")) {
                processInlineElementList(name, Companion.class, companionList);
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, "CompanionAds");
    }
}

/*
 * Collects the Impression children of a content-impressions element into a list, each built and
 * parsed as a UnicornImpression through the inherited list helper. parse walks child start tags
 * one at a time, sends any other child name to the unexpected-element handler, and hands the first
 * event that is not a start tag to finish.
 */
package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContentImpressions extends XppBase {

    /**
     * Starts empty, so callers get an empty list, not null, when no Impression children appear.
     */
    private List<UnicornImpression> impressionList = new ArrayList<>();

    public ContentImpressions(XmlPullParser parser) {
        super(parser);
    }

    public List<UnicornImpression> getImpressionList() {
        return impressionList;
    }

    @Override
    public final void parse() throws XmlPullParserException {

        int eventType = getNextElementEvent();

        while (eventType == XmlPullParser.START_TAG) {

            String elementName = xpp.getName();

            if (elementName.equals("Impression")) {
                processInlineElementList(elementName, UnicornImpression.class, impressionList);
            } else {
                processUnexpectedElement(elementName);
            }

            eventType = getNextElementEvent();
        }

        finish(eventType, "contentImpressions");
    }
}

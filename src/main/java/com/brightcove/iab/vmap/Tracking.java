/*
 * Parses a Tracking element that must have exactly one attribute, named event, and stores its
 * value. No other children or text are read before finish closes the element.
 */
package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Tracking extends XppBase {

    private String event;

    public String getEvent() {
        return event;
    }

    /**
     * @param xpp An instance of {@link XmlPullParser}.
     */
    public Tracking(XmlPullParser xpp) {
        super(xpp);
    }

    /* (non-Javadoc)
     * @see com.brightcove.iab.impl.XppBase#parse()
     */
    @Override
    public final void parse() throws XmlPullParserException {
        // No attributes, extra attributes, or a single attribute with another name all go to
        // throwException.
        if (xpp.getAttributeCount() == 1 && xpp.getAttributeName(0).equals("event")) {
            event = xpp.getAttributeValue(0);
        } else {
            throwException(
                String.format(
                    "There must be one, and only one attribute: \"%s\".",
                    "event"
                ),
                null
            );
        }

        finish("Tracking");
    }
}

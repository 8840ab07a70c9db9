/*
 * Parses a VASTAdData element that should wrap a single VAST child. A VAST start tag is parsed
 * into vast, and any other child element raises an exception. If the first event is not a start
 * tag, vast stays null.
 */
package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.vast.VAST;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A wrapper for the VAST element.
 */
public class VASTAdData extends XppBase {

    private VAST vast;

    /**
     * @return The contained {@link VAST} element.
     */
    public VAST getVAST() {
        return vast;
    }

    /**
     * @param xpp An instance of {@link XmlPullParser}.
     */
    public VASTAdData(XmlPullParser xpp) {
        super(xpp);
    }

    /* (non-Javadoc)
     * @see com.brightcove.iab.impl.XppBase#parse()
     */
    @Override
    public final void parse() throws XmlPullParserException {

        int eventType;
        String name;

        eventType = getNextElementEvent();

        if (eventType == XmlPullParser.START_TAG) {
            name = xpp.getName();

            if (name.equals("VAST")) {
                vast = getElement("VAST", VAST.class, vast);
            } else {
                throwException(String.format("Unexpected element: <%s>", name), null);
            }
        }

        // Moves past the optional VAST child, so finish gets the event that follows it.
        eventType = getNextElementEvent();

        finish(eventType, VASTAdData.class.getSimpleName());
    }

}

/*
 * Reads the text content that follows the CustomAdData start tag into uri, then finishes the
 * element with the event returned by that text read.
 */
package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomAdData extends XppBase {

    private String uri;

    public String getUri() {
        return uri;
    }

    public CustomAdData(XmlPullParser xpp) {
        super(xpp);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.brightcove.iab.impl.XppBase#parse()
     */
    @Override
    public final void parse() throws XmlPullParserException {
        int eventType = getNextTextEvent();

        uri = getXppText();

        finish(eventType, "CustomAdData");
    }
}

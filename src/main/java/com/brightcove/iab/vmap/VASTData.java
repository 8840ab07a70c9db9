package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.vast.VAST;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This element should have only the {@code <VAST/>} element contained within it.
 */
public class VASTData extends XppBase {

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
    public VASTData(XmlPullParser xpp) {
        super(xpp);
    }

    /* (non-Javadoc)
     * @see com.brightcove.iab.impl.XppBase#parse()
     */
    @Override
    public final void parse() throws XmlPullParserException {

        int eventType;
        String name;

        // Reads at most one child element, and anything other than <VAST> is rejected. A missing
        // child leaves vast null.
        eventType = getNextElementEvent();

        if (eventType == XmlPullParser.START_TAG) {
            name = xpp.getName();

            if (name.equals("VAST")) {
                vast = getElement("VAST", VAST.class, vast);
            } else {
                throwException(String.format("Unexpected element: <%s>", name), null);
            }
        }

        // Moves past the parsed VAST element, so finish is handed the next event rather than the
        // VAST start tag.
        eventType = getNextElementEvent();

        finish(eventType, VASTData.class.getSimpleName());
    }
}

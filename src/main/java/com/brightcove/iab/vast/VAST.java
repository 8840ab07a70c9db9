package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The root &lt;VAST&gt; element of a VAST response: its version and its ads, in document order.
 * A document may also hold only &lt;Error&gt; URIs when the ad server has no ad to serve.
 */
public class VAST extends XppBase {

    private static final String VERSION_ATTR = "version";

    // Attributes
    private String version;

    // Elements
    private List<Ad> adList = new ArrayList<Ad>();
    private List<String> errorList = new ArrayList<String>();

    public String getVersion() {
        return version;
    }

    /**
     * @return The ads of the response, never null.
     */
    public List<Ad> getAdList() {
        return adList;
    }

    public List<String> getErrorList() {
        return errorList;
    }

    /**
     * @param xpp The parser, positioned on the &lt;VAST&gt; start tag.
     */
    public VAST(XmlPullParser xpp) {
        super(xpp);
    }

    /**
     * @param xml A whole VAST document; call {@link #parseDocument()} to read it.
     * @throws XmlPullParserException Thrown if there is no document or no parser.
     */
    public VAST(String xml) throws XmlPullParserException {
        super(parserFor(xml));
    }

    static XmlPullParser parserFor(String xml) throws XmlPullParserException {
        // A failed download hands null: it is reported as a parsing failure.
        if (xml == null || xml.trim().isEmpty()) {
            throw new XmlPullParserException("Empty VAST document.");
        }
        return getParser(xml);
    }

    /**
     * Moves to the root element of the document, which must be &lt;VAST&gt;, and parses it.
     *
     * @throws XmlPullParserException Thrown if the document is not a valid VAST document.
     */
    public void parseDocument() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        if (eventType != XmlPullParser.START_TAG || !"VAST".equals(xpp.getName())) {
            throwException("The document does not start with a <VAST> element.");
        }
        parse();
    }

    @Override
    public final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
            String name = xpp.getAttributeName(i);
            if (name.equals(VERSION_ATTR)) {
                version = xpp.getAttributeValue(i);
            } else {
                processUnexpectedAttribute(name);
            }
        }

        if (version == null) {
            throwRequiredAttributeException(VERSION_ATTR);
        }

        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("Ad")) {
                processInlineElementList(name, Ad.class, adList);
            } else if (name.equals("Error")) {
                errorList.add(getElement(name, (Object) null));
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, "VAST");
    }
}

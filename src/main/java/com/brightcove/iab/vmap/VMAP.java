package com.brightcove.iab.vmap;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.unicorn.UnicornOnce;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The root &lt;VMAP&gt; element of a VMAP document: the ad breaks of a video, in document order.
 */
public class VMAP extends XppBase {

    private static final String VERSION_ATTR = "version";

    // Attributes
    private String version;

    // Elements
    private List<AdBreak> adBreakList = new ArrayList<AdBreak>();
    private Extensions extensions;

    public String getVersion() {
        return version;
    }

    /**
     * @return The ad breaks, never null.
     */
    public List<AdBreak> getAdBreakList() {
        return adBreakList;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    /**
     * @param xpp The parser, positioned on the &lt;VMAP&gt; start tag or at the start of the document.
     */
    public VMAP(XmlPullParser xpp) {
        super(xpp);
    }

    /**
     * @param xml A whole VMAP document; call {@link #parse()} to read it.
     * @throws XmlPullParserException Thrown if there is no document or no parser.
     */
    public VMAP(String xml) throws XmlPullParserException {
        super(parserFor(xml));
    }

    private static XmlPullParser parserFor(String xml) throws XmlPullParserException {
        if (xml == null || xml.trim().isEmpty()) {
            throw new XmlPullParserException("Empty VMAP document.");
        }
        return getParser(xml);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        // At the start of a document, move to its root element first.
        if (xpp.getEventType() == XmlPullParser.START_DOCUMENT) {
            int eventType = getNextElementEvent();
            if (eventType != XmlPullParser.START_TAG || !"VMAP".equals(xpp.getName())) {
                throwException("The document does not start with a <VMAP> element.");
            }
        }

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
            if (name.equals("AdBreak")) {
                processInlineElementList(name, AdBreak.class, adBreakList);
            } else if (name.equals("Extensions")) {
                extensions = getElement(name, Extensions.class, extensions);
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        scheduleStitchedAdBreaks();

        finish(eventType, "VMAP");
    }

    /**
     * With a unicornOnce extension the ads are stitched into the stream: a break's content offset
     * moves by the duration of the breaks played before it, and the post-roll starts after the
     * content and all the ads before it. Example: breaks at start (30 s of ads), 00:10:00 (60 s)
     * and end, content of 20 min: the mid-roll starts at 00:10:30 and the post-roll at 00:21:30.
     */
    private void scheduleStitchedAdBreaks() {
        UnicornOnce unicornOnce = extensions != null ? extensions.getUnicornOnce() : null;
        if (unicornOnce == null) {
            return;
        }
        int contentLength = unicornOnce.getContentlengthAsPosition();
        int adsBefore = 0;
        for (AdBreak adBreak : adBreakList) {
            adBreak.setStartPosition(adsBefore);
            // Integer.MAX_VALUE marks an unreadable content length: the post-roll keeps its marker.
            if (contentLength > 0 && contentLength != Integer.MAX_VALUE) {
                adBreak.setEndPosition(contentLength + adsBefore);
            }
            adsBefore += Math.max(0, adBreak.getDuration());
        }
    }
}

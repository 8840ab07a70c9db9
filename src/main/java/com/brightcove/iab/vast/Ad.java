package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An &lt;Ad&gt; of a VAST response: either an &lt;InLine&gt; ad or a &lt;Wrapper&gt; that points at
 * another VAST response.
 */
public class Ad extends XppBase {

    public enum Type {
        UNSUPPORTED,
        IN_LINE,
        WRAPPER
    }

    // Attributes
    private String id;
    private String sequence;

    // Elements
    private InLine inLine;
    private Wrapper wrapper;

    public String getId() {
        return id;
    }

    public InLine getInLine() {
        return inLine;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }

    public Ad(XmlPullParser xpp) {
        super(xpp);
    }

    /**
     * @return IN_LINE or WRAPPER after the element that the ad holds, UNSUPPORTED when it holds neither.
     */
    public Type getType() {
        Type type = Type.UNSUPPORTED;
        if (inLine != null) {
            type = Type.IN_LINE;
        } else if (wrapper != null) {
            type = Type.WRAPPER;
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
            } else if (name.equals("sequence")) {
                sequence = value;
            } else {
                processUnexpectedAttribute(name);
            }
        }

        // An ad is either inline or a wrapper, never both.
        registerUnionElements("ad", "InLine", "Wrapper");

        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("InLine")) {
                inLine = getElementUnion("ad", name, InLine.class);
            } else if (name.equals("Wrapper")) {
                wrapper = getElementUnion("ad", name, Wrapper.class);
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        validateType("Ad", getType());

        finish(eventType, "Ad");
    }
}

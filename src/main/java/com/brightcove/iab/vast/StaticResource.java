package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A &lt;StaticResource&gt;: the URI of an image (or script) with its MIME type.
 */
public class StaticResource extends XppBase {

    private String creativeType;
    private String text;
    private URI textAsUri;

    /**
     * @return The MIME type, e.g. "image/png".
     */
    public String getCreativeType() {
        return creativeType;
    }

    public String getText() {
        return text;
    }

    /**
     * @return The URI of the resource, or null when the text is no URI.
     */
    public URI getTextAsUri() {
        return textAsUri;
    }

    public StaticResource(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
            String name = xpp.getAttributeName(i);
            if (name.equals("creativeType")) {
                creativeType = xpp.getAttributeValue(i);
            } else {
                processUnexpectedAttribute(name);
            }
        }

        if (creativeType == null) {
            throwRequiredAttributeException("creativeType");
        }

        int eventType = getNextTextEvent();
        text = getXppText();
        textAsUri = validateUri("StaticResource", text);

        finish(eventType, "StaticResource");
    }
}

package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A &lt;MediaFile&gt; of a linear creative: the URI of one encoding of the ad, with its MIME type,
 * delivery and size.
 */
public class MediaFile extends XppBase {

    // Attributes
    private String id;
    private String delivery;
    private String type;
    private String bitrate;
    private String width;
    private String height;
    private String scalable;
    private String maintainAspectRatio;
    private String apiFramework;
    private String codec;

    // Text
    private String text;

    /**
     * @return The MIME type, e.g. "video/mp4".
     */
    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public MediaFile(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);
            if (name.equals("id")) {
                id = value;
            } else if (name.equals("delivery")) {
                delivery = value;
            } else if (name.equals("type")) {
                type = value;
            } else if (name.equals("bitrate")) {
                bitrate = value;
            } else if (name.equals("width")) {
                width = value;
            } else if (name.equals("height")) {
                height = value;
            } else if (name.equals("scalable")) {
                scalable = value;
            } else if (name.equals("maintainAspectRatio")) {
                maintainAspectRatio = value;
            } else if (name.equals("apiFramework")) {
                apiFramework = value;
            } else if (name.equals("codec")) {
                codec = value;
            } else {
                processUnexpectedAttribute(name);
            }
        }

        if (type == null) {
            throwRequiredAttributeException("type");
        }

        int eventType = getNextTextEvent();
        text = getXppText();
        validateUri("MediaFile", text);

        finish(eventType, "MediaFile");
    }
}

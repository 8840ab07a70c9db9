/*
 * Reads one Extension element from a pull parser. It keeps the element's type attribute and the
 * joined text of its body, then validates the type by mapping it onto the Type enum. Any failure
 * is logged as a warning and rethrown only when the inherited strict flag is set.
 */
package com.brightcove.iab.common;

import android.util.Log;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Generic Extension element that acts as a wrapper for other extension elements.
 */
public class Extension extends XppBase {

    private static final String TAG = Extension.class.getSimpleName();

    private String type;
    private String text;

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public Extension(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        try {
            int eventType;
            // The type attribute has to be read while the parser still sits on the start tag,
            // because nextToken moves past it.
            type = xpp.getAttributeValue(null, "type");
            eventType = xpp.nextToken();
            text = "";
            // Tokens are consumed up to the first closing Extension tag. TEXT and CDSECT content
            // is appended, including text inside nested child elements, and every other token kind
            // is skipped.
            while (!(eventType == XmlPullParser.END_TAG && xpp.getName().equals("Extension"))) {
                switch (eventType) {
                case XmlPullParser.TEXT:
                case XmlPullParser.CDSECT:
                    text += xpp.getText();
                }
                eventType = xpp.nextToken();
            }
            validateType("Extension", getTypeAsEnum(), type);
            finish(eventType, "Extension");
        } catch (Exception e) {
            Log.w(TAG, "Invalid Extension element.", e);
            if (strict) {
                throwException("Invalid Extension element.", e);
            }
        }
    }

    public enum Type {
        UNSUPPORTED
    }

    public Type getTypeAsEnum() {
        Type type;
        try {
            // valueOf throws for a null type or for any name other than UNSUPPORTED, so type "foo"
            // maps to UNSUPPORTED.
            type = Type.valueOf(Type.class, this.type);
        } catch (Exception e) {
            type = Type.UNSUPPORTED;
        }
        return type;
    }

    /**
     * Returns the extension wrapped by this object based on the type attribute.
     */
    public Object getExtension() {
        Object extension = null;
        switch (getTypeAsEnum()) {
        case UNSUPPORTED:
        default:
        }
        return extension;
    }

}

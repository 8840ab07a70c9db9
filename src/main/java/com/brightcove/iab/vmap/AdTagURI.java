package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An &lt;AdTagURI&gt; of an ad source: the URI of the ad response to download, and its template
 * type (for example "vast3").
 */
public class AdTagURI extends XppBase {

    private String templateType;
    private String text;

    public String getTemplateType() {
        return templateType;
    }

    public String getText() {
        return text;
    }

    public AdTagURI(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
            String name = xpp.getAttributeName(i);
            if (name.equals("templateType")) {
                templateType = xpp.getAttributeValue(i);
            } else {
                processUnexpectedAttribute(name);
            }
        }

        if (templateType == null) {
            logSpecViolation("Missing attribute: <templateType>.");
        }

        int eventType = getNextTextEvent();
        text = getXppText();
        validateUri("AdTagURI", text);

        finish(eventType, "AdTagURI");
    }
}

package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A &lt;ClickThrough&gt;: the page that a click on the ad opens.
 */
public class ClickThrough extends XppBase {

    private String id;
    private String text;

    public String getText() {
        return text;
    }

    public ClickThrough(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
            String name = xpp.getAttributeName(i);
            if (name.equals("id")) {
                id = xpp.getAttributeValue(i);
            } else {
                processUnexpectedAttribute(name);
            }
        }

        int eventType = getNextTextEvent();
        text = getXppText();
        validateUri("ClickThrough", text);

        finish(eventType, "ClickThrough");
    }
}

/*
 * Parses a timedTextURL element the same way as TimedText: languageCode and type come from
 * attributes and url comes from the element's text. Only languageCode is added to the inherited
 * attributeNameList, while parse still accepts type.
 */
package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimedTextURL extends XppBase {

    private String languageCode;
    public String getLanguageCode() {
        return languageCode;
    }

    private String url;
    public String getUrl() {
        return url;
    }

    private String type;
    public String getType() {
        return type;
    }

    public TimedTextURL(XmlPullParser parser) {
        super(parser);
        attributeNameList.addAll(Arrays.asList("languageCode"));
    }

    @Override
    public final void parse() throws XmlPullParserException {

        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);

            // Each matching attribute overwrites its field, so a repeated attribute leaves the
            // last value; unknown names go to processUnexpectedAttribute.
            if (name.equals("languageCode")) {
                this.languageCode = value;
            } else if (name.equals("type")) {
                this.type = value;
            } else {
                processUnexpectedAttribute(name);
            }
        }

        // The text event is fetched only after the attribute loop, and its type is handed to
        // finish together with the element name.
        int textEventType = getNextTextEvent();

        this.url = getXppText();

        finish(textEventType, "timedTextURL");
    }
}

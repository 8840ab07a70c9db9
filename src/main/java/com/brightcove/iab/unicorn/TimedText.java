/*
 * Parses a timed-text element, taking languageCode and type from its attributes and the URL from
 * its text content, which is read after the attributes. The constructor adds both attribute names
 * to the inherited attributeNameList.
 */
package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import java.util.Arrays;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimedText extends XppBase {

    private String type;
    public String getType() { return type; }

    private String languageCode;
    public String getLanguageCode() { return languageCode; }

    private String url;
    public String getUrl() { return url; }

    public TimedText(XmlPullParser parser) {
        super(parser);
        attributeNameList.addAll(Arrays.asList("languageCode", "type"));
    }

    @Override
    public final void parse() throws XmlPullParserException {

        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);

            if (name.equals("languageCode")) {
                this.languageCode = value;
            } else if (name.equals("type")) {
                this.type = value;
            } else {
                processUnexpectedAttribute(name);
            }
        }

        // The attribute loop has to run first, while the parser still sits on the start tag,
        // because moving on to the text event leaves it.
        int textEventType = getNextTextEvent();

        // Called only after the parser has advanced to the text event, so the text read is the
        // element's content.
        this.url = getXppText();

        finish(textEventType, "item");
    }
}

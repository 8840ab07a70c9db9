/*
 * Reads a single key/value pair from the attributes of a parameter element; parse only loops over
 * the attributes and then calls finish, reading no child content.
 */
package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Parameter extends XppBase {

    private String key;
    public String getKey() {
        return key;
    }

    private String value;
    public String getValue() {
        return value;
    }

    public Parameter(XmlPullParser parser) {
        super(parser);
    }

    @Override
    public final void parse() throws XmlPullParserException {

        for (int i = 0; i < xpp.getAttributeCount(); i++) {

            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);

            // A repeated key or value attribute is rejected before assignment, so the first value
            // is never silently replaced; the message shows the current pair and the new
            // attribute's name and value.
            if ((name.equals("key") && key != null) ||
                    (name.equals("value") && this.value != null)) {
                throwException(String.format("Attribute overwrite exception.  Current: key=%s, value=%s; New: key=%s, value=%s", key, this.value, name, value));
            }


            if (name.equals("key")) {
                key = value;
            } else if (name.equals("value")) {
                this.value = value;
            } else {
                // Attributes other than key and value go to the inherited handler and are not
                // stored.
                processUnexpectedAttribute(name);
            }
        }

        finish("parameter");
    }
}

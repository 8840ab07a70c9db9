package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnicornOnce extends XppBase {

    /**
     * Time to live, as given in the "ttl" attribute.
     */
    private String ttl;
    public String getTtl() {
        return ttl;
    }

    /**
     * Content URI, as given in the "contenturi" attribute.
     */
    private String contenturi;
    public String getContenturi() { return contenturi; }

    /**
     * Content length, e.g. "135600.000" (seconds with millisecond fraction).
     * The parsed value is kept in milliseconds.
     */
    private String contentlength;
    /**
     * Milliseconds. 0 when the attribute is absent or empty, Integer.MAX_VALUE when it cannot be
     * parsed or is out of range.
     */
    private int contentlengthAsPosition;
    public int getContentlengthAsPosition() { return contentlengthAsPosition; }

    /**
     * Payload length, as given in the "payloadlength" attribute.
     */
    private String payloadlength;
    public String getPayloadlength() {
        return payloadlength;
    }

    /**
     * Context id, as given in the "contextid" attribute.
     */
    private String contextid;
    public String getContextid() {
        return contextid;
    }

    /**
     * Content type, as given in the "contenttype" attribute.
     */
    private String contenttype;
    public String getContenttype() {
        return contenttype;
    }

    public UnicornOnce(XmlPullParser parser) {
        super(parser);
        attributeNameList.addAll(Arrays.asList("ttl", "contenturi", "contentlength", "payloadlength", "contextid", "contenttype"));
    }

    @Override
    public final void parse() throws XmlPullParserException {

        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            String name = xpp.getAttributeName(i);
            String value = xpp.getAttributeValue(i);

            if (name.equals("ttl")) {
                this.ttl = value;
            } else if (name.equals("contenturi")) {
                this.contenturi = value;
            } else if (name.equals("contentlength")) {
                this.contentlength = value;
            } else if (name.equals("payloadlength")) {
                this.payloadlength = value;
            } else if (name.equals("contextid")) {
                this.contextid = value;
            } else if (name.equals("contenttype")) {
                this.contenttype = value;
            } else {
                processUnexpectedAttribute(name);
            }
        }


        // get the content length in int
        this.contentlengthAsPosition = getContentLength();

        finish("unicornOnce");
    }


    /**
     * Converts contentlength from seconds to milliseconds. Example: "135600.000" gives 135600 *
     * 1000 + 0 = 135600000.
     */
    private int getContentLength() {

        // Assign error long value
        int error = Integer.MAX_VALUE;

        // As milliseconds
        try {

            // Couldn't get contentLength, so ...
            if (this.contentlength == null || this.contentlength.length() <= 0) {
                // Absent or empty returns 0, which is kept apart from the Integer.MAX_VALUE error
                // result.
                return 0;
            }

            // Find the real number pattern
            Pattern pattern = Pattern.compile("(\\d+)\\.(\\d{3})");
            // matches() needs the whole text to be digits, a dot and exactly three digits, e.g.
            // "12.345" gives 12345.
            Matcher matcher = pattern.matcher(this.contentlength);

            // If we have a number with a floating point representation
            if (matcher.matches()) {
                // Get the fraction part
                Long millis = Long.parseLong(matcher.group(1)) * 1000 + Long.parseLong(matcher.group(2));
                // If the number of millis is greater than zero and is less than the upper-limit of an integer
                if (millis > 0 && millis < Integer.MAX_VALUE) {
                    // Return it
                    return millis.intValue();
                }
            } else {
                // Get some number
                pattern = Pattern.compile("(\\d+)");
                // lookingAt() needs only leading digits, so "90s" gives 90000. Zero fails the > 0
                // test and yields Integer.MAX_VALUE. So do values of 2147484 seconds or more, and
                // digit runs too long for a long, whose NumberFormatException is caught.
                matcher = pattern.matcher(this.contentlength);

                // If it is a number
                if (matcher.lookingAt()) {
                    // Get its integer value
                    Long millis = Long.parseLong(matcher.group(1)) * 1000;
                    // If it is within range
                    if (millis > 0 && millis < Integer.MAX_VALUE) {
                        // Return it
                        return millis.intValue();
                    }
                }
            }
        } catch (Exception e) {
            // Could not parse the contentLength

        }

        // Return the error value
        return error;

    }

}

/*
 * Parses an Impression element whose data lives entirely in two attributes, url and time, keeping
 * each both as the raw string and as a converted value, a URI and an int.
 */
package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import java.net.URI;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnicornImpression  extends XppBase {

    private String url;
    public String getUrl() {
        return url;
    }

    private URI urlAsUri;
    public URI getUrlAsUri() { return urlAsUri; }

    private String time;
    public String getTime() {
        return time;
    }

    private int timeAsInt;
    public int getTimeAsInt() { return timeAsInt; }

    public UnicornImpression(XmlPullParser parser) {
        super(parser);
    }

    @Override
    public final void parse() throws XmlPullParserException {

        // Attribute order matters: url must be at index 0 and time at index 1, so time before url,
        // or any third attribute, fails even when both names are present.
        if (xpp.getAttributeCount() != 2 ||
            !xpp.getAttributeName(0).equals("url") ||
            !xpp.getAttributeName(1).equals("time")) {
                throwException("There must be two, and only two attributes: \"url\" and \"time\".", null);
        } else {
            this.url = xpp.getAttributeValue(0);
            // An empty url gives a null URI without validation; any other value goes through
            // validateUri.
            this.urlAsUri = (url == null || url.isEmpty() ? null : validateUri("UnicornImpression", url));

            this.time = xpp.getAttributeValue(1);
            // An empty time maps to -1, so time="" gives getTimeAsInt() == -1, while a value such
            // as "30" is passed to validateInt.
            this.timeAsInt = time == null || time.isEmpty() ? -1 : validateInt("UnicornImpression", "time", time, true);
        }

        finish("Impression");
    }

}

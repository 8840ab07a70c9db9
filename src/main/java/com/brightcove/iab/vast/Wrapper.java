package com.brightcove.iab.vast;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The &lt;Wrapper&gt; element of an ad: the URI of the next VAST response, with the creatives
 * (tracking) that the wrapper adds.
 */
public class Wrapper extends XppBase {

    // Elements
    private String adSystem;
    private String vastAdTagURI;
    private List<String> errorList = new ArrayList<String>();
    private List<String> impressionList = new ArrayList<String>();
    private List<Creative> creatives = new ArrayList<Creative>();
    private Extensions extensions;

    public String getAdSystem() {
        return adSystem;
    }

    public String getVastAdTagURI() {
        return vastAdTagURI;
    }

    public List<String> getErrorList() {
        return errorList;
    }

    public List<String> getImpressionList() {
        return impressionList;
    }

    public List<Creative> getCreatives() {
        return creatives;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    public Wrapper(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("AdSystem")) {
                adSystem = getElement(name, adSystem);
            } else if (name.equals("VASTAdTagURI")) {
                vastAdTagURI = getElement(name, vastAdTagURI);
            } else if (name.equals("Error")) {
                errorList.add(getElement(name, (Object) null));
            } else if (name.equals("Impression")) {
                impressionList.add(getElement(name, (Object) null));
            } else if (name.equals("Creatives")) {
                processWrappedElementList(name, "Creative", Creative.class, creatives);
            } else if (name.equals("Extensions")) {
                extensions = getElement(name, Extensions.class, extensions);
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        if (vastAdTagURI == null) {
            throwRequiredElementException("VASTAdTagURI");
        }

        finish(eventType, "Wrapper");
    }
}

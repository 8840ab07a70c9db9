/*
 * Parses an Extensions element by walking its direct child elements and dispatching each one by
 * name to a single-object field or to a list. unicornOnce and contentImpressions each fill one
 * field, with the current value passed back in to getElement. Extension and timedTextURL children
 * are collected inline. requestParameters and timedText are wrapper elements whose parameter or
 * item children fill a list. Other names go to processUnexpectedElement. The lists start empty and
 * the getters return them directly, so callers see, and can change, the parsed state.
 */
package com.brightcove.iab.common;

import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.unicorn.ContentImpressions;
import com.brightcove.iab.unicorn.Parameter;
import com.brightcove.iab.unicorn.TimedText;
import com.brightcove.iab.unicorn.TimedTextURL;
import com.brightcove.iab.unicorn.UnicornOnce;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Wrapper for Extension elements.
 */
public class Extensions extends XppBase {

    private ContentImpressions contentImpressions;

    private UnicornOnce unicornOnce;

    private List<Extension> extensionList = new ArrayList<Extension>();
    private List<Parameter> requestParameters = new ArrayList<Parameter>();

    private List<TimedTextURL> timedTextURLList = new ArrayList<TimedTextURL>();
    private List<TimedText> timedTextList = new ArrayList<TimedText>();

    public List<Extension> getExtensionList() {
        return extensionList;
    }

    public ContentImpressions getContentImpressions() {
        return contentImpressions;
    }

    public List<Parameter> getRequestParameters() {
        return requestParameters;
    }

    public UnicornOnce getUnicornOnce() {
        return unicornOnce;
    }

    public List<TimedTextURL> getTimedTextURLList() {
        return timedTextURLList;
    }

    public List<TimedText> getTimedTextList() {
        return timedTextList;
    }

    public Extensions(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        // The loop continues while the next element event is a start tag. The first other event
        // ends the children and is handed to finish along with the expected closing name
        // Extensions.
        int eventType = getNextElementEvent();
        String elementName;
        while (eventType == XmlPullParser.START_TAG) {
            elementName = xpp.getName();
            if (elementName.equals("unicornOnce")) {
                unicornOnce = getElement(elementName, UnicornOnce.class, unicornOnce);
            } else if (elementName.equals("contentImpressions")) {
                contentImpressions = getElement(elementName, ContentImpressions.class, contentImpressions);
            } else if (elementName.equals("requestParameters")) {
                // requestParameters wraps parameter children. Extension and timedTextURL instead
                // repeat inline with no wrapper, and each handler appends to the list it is given.
                processWrappedElementList(elementName, "parameter", Parameter.class, requestParameters);
            } else if (elementName.equals("Extension")) {
                processInlineElementList(elementName, Extension.class, extensionList);
            } else if (elementName.equals("timedTextURL")) {
                processInlineElementList(elementName, TimedTextURL.class, timedTextURLList);
            } else if (elementName.equals("timedText")) {
                processWrappedElementList(elementName, "item", TimedText.class, timedTextList);
            } else {
                processUnexpectedElement(elementName);
            }
            eventType = getNextElementEvent();
        }
        finish(eventType, "Extensions");
    }
}

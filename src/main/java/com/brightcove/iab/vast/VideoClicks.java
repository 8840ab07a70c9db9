package com.brightcove.iab.vast;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The &lt;VideoClicks&gt; of a linear creative: where a click leads, and the URIs to call on a click.
 */
public class VideoClicks extends XppBase {

    private ClickThrough clickThrough;
    private List<String> clickTrackingList = new ArrayList<String>();
    private List<String> customClickList = new ArrayList<String>();

    public ClickThrough getClickThrough() {
        return clickThrough;
    }

    public List<String> getClickTrackingList() {
        return clickTrackingList;
    }

    public List<String> getCustomClickList() {
        return customClickList;
    }

    public VideoClicks(XmlPullParser xpp) {
        super(xpp);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        int eventType = getNextElementEvent();
        while (eventType == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if (name.equals("ClickThrough")) {
                clickThrough = getElement(name, ClickThrough.class, clickThrough);
            } else if (name.equals("ClickTracking")) {
                clickTrackingList.add(getElement(name, (Object) null));
            } else if (name.equals("CustomClick")) {
                customClickList.add(getElement(name, (Object) null));
            } else {
                processUnexpectedElement(name);
            }
            eventType = getNextElementEvent();
        }

        finish(eventType, "VideoClicks");
    }
}

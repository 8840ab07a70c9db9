/*
 * Parses one VMAP AdBreak element from an XmlPullParser. It reads the four attributes, requires
 * timeOffset and breakType, and parses the AdSource, TrackingEvents and Extensions children. It
 * then checks breakType and turns timeOffset into a millisecond position. Last, it collects one
 * CreativeInfo per creative of each InLine ad inside the AdSource's VAST document and sums their
 * durations into duration. setStartPosition and setEndPosition read timeOffset, so they only work
 * after parse has set it.
 */
package com.brightcove.iab.vmap;

import android.util.Log;
import android.util.SparseArray;

import com.brightcove.iab.common.Extensions;
import com.brightcove.iab.impl.XppBase;
import com.brightcove.iab.vast.Ad;
import com.brightcove.iab.vast.Creative;
import com.brightcove.iab.vast.CreativeInfo;
import com.brightcove.iab.vast.InLine;
import com.brightcove.iab.vast.Linear;
import com.brightcove.iab.vast.VAST;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdBreak extends XppBase {

    private static final String TAG = AdBreak.class.getSimpleName();

    //++++++++++++++++++++++++++++++ Attribute Names +++++++++++++++++++++++++++++++++++++++++++++

    /**
     * The name of the 'timeOffset' attribute name.
     */
    private static final String TIME_OFFSET_ATTR = "timeOffset";

    /**
     * The name of the 'breakType' attribute name.
     */
    private static final String BREAK_TYPE_ATTR = "breakType";

    /**
     * The name of the 'breakId' attribute name.
     */
    private static final String BREAK_ID_ATTR = "breakId";

    /**
     * The name of the 'repeatAfter' attribute name.
     */
    private static final String REPEAT_AFTER_ATTR = "repeatAfter";

    //------------------------------ End: Attribute Names -----------------------------------------

    //++++++++++++++++++++++++++++++ Error Codes +++++++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Used when the attribute is for position notation, but the player does not yet support
     * position notation.
     */
    private static final int UNSUPPORTED_POSITION = -2;

    /**
     * Used when the value of 'timeOffset' is out of bounds.
     */
    private static final int OUT_OF_BOUNDS = -3;

    //------------------------------ End: Error Codes --------------------------------------------

    //++++++++++++++++++++++++++++++ Special Position ++++++++++++++++++++++++++++++++++++++++++++

    /**
     * Used to represent the end time offset.
     * <br/>
     * It is one less than {@link Integer#MAX_VALUE}.
     */
    public static final int POST_ROLL_TIME_OFFSET = Integer.MAX_VALUE - 1;

    //--------------------------------- End: Special Position Values ------------------------------

    /**
     * Indicates that this pod is one that is not supported.
     */
    private static final int UNSUPPORTED = -1;

    /**
     * Maps each negative code that validateTimeOffset can return to the text appended to its
     * warning.
     */
    private static final SparseArray<String> ERROR_MESSAGE_MAP = getErrorMessageMap();

    /**
     * The OUT_OF_BOUNDS text puts Integer.MAX_VALUE into the message, since that is the limit
     * validateTimeOffset checks against.
     */
    private static SparseArray<String> getErrorMessageMap() {
        SparseArray<String> map = new SparseArray<String>();
        map.put(UNSUPPORTED, "tbd");
        map.put(UNSUPPORTED_POSITION, "Position notation is not supported yet.");
        map.put(OUT_OF_BOUNDS,
            String.format("The %s attribute value is out of bounds (%d).", TIME_OFFSET_ATTR,
                Integer.MAX_VALUE));
        return map;
    }

    /**
     * The video ad break types.  These are not explicitly defined in a parameter, but it makes it
     * easier to define them here anyway.
     */
    public enum Type {
        UNSUPPORTED,
        LINEAR,
        NONLINEAR,
        DISPLAY
    }

    // Attributes
    private String timeOffset;
    private String breakType;
    private String breakId;
    private String repeatAfter;
    // Elements
    private AdSource adSource;
    private TrackingEvents trackingEvents;
    private Extensions extensions;

    // Other attributes
    private int timeOffsetAsPosition;
    /**
     * Filled only by processCreatives during parse; each entry holds a creative's id, ad id and
     * duration.
     */
    private List<CreativeInfo> creativeInfoList = new ArrayList<CreativeInfo>();
    /**
     * Sum of the durations in creativeInfoList; parse only adds to it and never resets it.
     */
    private int duration;

    public String getTimeOffset() {
        return timeOffset;
    }

    /**
     * Milliseconds from validateTimeOffset: 0 for start, POST_ROLL_TIME_OFFSET for end, or a
     * negative error code; the setters below may change it later.
     */
    public int getTimeOffsetAsPosition() {
        return timeOffsetAsPosition;
    }

    public String getBreakType() {
        return breakType;
    }

    public String getBreakId() {
        return breakId;
    }

    public String getRepeatAfter() {
        return repeatAfter;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public TrackingEvents getTrackingEvents() {
        return trackingEvents;
    }

    public Extensions getExtensions() {
        return extensions;
    }

    /**
     * @param xpp An instance of {@link XmlPullParser}.
     */
    public AdBreak(XmlPullParser xpp) {
        // Registers every attribute this element accepts, and the two that must be present, in the
        // base class's lists.
        super(xpp);
        attributeNameList.addAll(Arrays.asList(TIME_OFFSET_ATTR, BREAK_TYPE_ATTR, BREAK_ID_ATTR,
            REPEAT_AFTER_ATTR));
        requiredAttributeNameList.addAll(Arrays.asList(TIME_OFFSET_ATTR, BREAK_TYPE_ATTR));
    }

    public List<CreativeInfo> getCreativeInfoList() {
        return creativeInfoList;
    }

    public int getDuration() {
        return duration;
    }

    /* (non-Javadoc)
     * @see com.brightcove.iab.impl.XppBase#parse()
     */
    @Override
    public final void parse() throws XmlPullParserException {

        String name;
        String value;

        // Each known attribute is stored raw; any other name is handed to
        // processUnexpectedAttribute.
        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
            name = xpp.getAttributeName(i);
            value = xpp.getAttributeValue(i);

            if (name.equals(TIME_OFFSET_ATTR)) {
                timeOffset = value;
            } else if (name.equals(BREAK_TYPE_ATTR)) {
                breakType = value;
            } else if (name.equals(BREAK_ID_ATTR)) {
                breakId = value;
            } else if (name.equals(REPEAT_AFTER_ATTR)) {
                repeatAfter = value;
            } else {
                processUnexpectedAttribute(name);
            }
        }

        // An attribute that was absent is put in the map as null, so checkRequiredAttributes can
        // see that it is missing.
        Map<String, String> attributeMap = new HashMap<String, String>();
        attributeMap.put(TIME_OFFSET_ATTR, timeOffset);
        attributeMap.put(BREAK_TYPE_ATTR, breakType);
        checkRequiredAttributes(attributeMap);

        // Parse the elements.
        int eventType = getNextElementEvent();

        // Reads child elements until the next element event is no longer a start tag. The event
        // that ends the loop is kept for finish.
        while (eventType == XmlPullParser.START_TAG) {
            name = xpp.getName();

            if (name.equals("AdSource")) {
                adSource = getElement(name, AdSource.class, adSource);
            } else if (name.equals("TrackingEvents")) {
                trackingEvents = getElement(name, TrackingEvents.class, trackingEvents);
            } else if (name.equals("Extensions")) {
                extensions = getElement(name, Extensions.class, extensions);
            } else {
                processUnexpectedElement(name);
            }

            eventType = getNextElementEvent();
        }

        // getTypeAsEnum upper-cases breakType, so "linear" becomes LINEAR. A value outside the
        // enum makes valueOf throw IllegalArgumentException before validation runs.
        validateType("AdBreak", getTypeAsEnum(), breakType);

        // Runs after the child loop because processCreatives reads the adSource that the loop has
        // just set.
        timeOffsetAsPosition = validateTimeOffset();
        processCreatives();
        // Example: creatives of 15000 and 30000 ms give a duration of 45000.
        for (CreativeInfo creativeInfo : creativeInfoList) {
            duration += creativeInfo.getDuration();
        }

        // Closes the element using the event that stopped the child loop.
        finish(eventType, "AdBreak");
    }

    public Type getTypeAsEnum() {
        // Locale.US keeps the upper-casing the same whatever the device locale is.
        return Type.valueOf(Type.class, breakType.toUpperCase(Locale.US));
    }

    /**
     * Only an end break ("end" or "100%") takes the new position. This replaces the
     * POST_ROLL_TIME_OFFSET placeholder with the real end, for example 600000.
     */
    public void setEndPosition(int endPosition) {
        if (timeOffset.equals("end") || timeOffset.equals("100%")) {
            timeOffsetAsPosition = endPosition;
        }
    }

    /**
     * Sets ad-pod start position relative to action position of previous ad-pod
     *
     * @param prevPosition action position of previous ad-pod
     */
    public void setStartPosition(final int prevPosition) {
        // Only clock-time offsets that parsed to a non-negative value are shifted. Start, end and
        // error codes stay as they are. Example: "00:00:10" gives 10000; with prevPosition 30000
        // it becomes 40000.
        if (!timeOffset.equals("start") && !timeOffset.equals("0%") && !timeOffset.equals("end") && !timeOffset.equals("100%") && timeOffsetAsPosition >= 0) {
            timeOffsetAsPosition += prevPosition;
        }
    }

    public void setTimeOffsetAsPosition(int timeOffsetAsPosition) {
        this.timeOffsetAsPosition = timeOffsetAsPosition;
    }

    /**
     * Returns the offset in milliseconds, or one of the negative codes that ERROR_MESSAGE_MAP
     * describes. The comparisons are exact and case-sensitive, so "End" falls through to
     * clock-time parsing.
     */
    private int validateTimeOffset() throws XmlPullParserException {
        // First assume it's an error.
        int timeOffsetReturnValue = UNSUPPORTED;
        Long timeOffsetMillis = null;

        if (timeOffset.equals("start") || timeOffset.equals("0%")) {
            timeOffsetReturnValue = 0;
        } else if (timeOffset.equals("end") || timeOffset.equals("100%")) {
            timeOffsetReturnValue = POST_ROLL_TIME_OFFSET;
        } else if (timeOffset.startsWith("#")) {
            // A '#' prefix marks position notation, which gets its own error code instead of being
            // parsed.
            timeOffsetReturnValue = UNSUPPORTED_POSITION;
        } else { // time offset
            // lookingAt only needs the pattern to match at the start, so text after the last
            // digits is ignored. Example: "01:02:03.004" gives 3600000 + 120000 + 3000 + 4 =
            // 3723004.
            String patternStr = "(\\d{2}):(\\d{2}):(\\d{2}).(\\d{3})";
            Pattern pattern = Pattern.compile(patternStr);
            Matcher matcher = pattern.matcher(timeOffset);

            if (matcher.lookingAt()) {
                long millis = Long.parseLong(matcher.group(1)) * 3600000;
                millis += Long.parseLong(matcher.group(2)) * 60000;
                millis += Long.parseLong(matcher.group(3)) * 1000;
                millis += Long.parseLong(matcher.group(4));
                timeOffsetMillis = millis;
            } else {
                // Falls back to the form without milliseconds. For example, "00:00:30" gives
                // 30000.
                patternStr = "(\\d{2}):(\\d{2}):(\\d{2})";
                pattern = Pattern.compile(patternStr);
                matcher = pattern.matcher(timeOffset);

                if (matcher.lookingAt()) {
                    long millis = Long.parseLong(matcher.group(1)) * 3600000;
                    millis += Long.parseLong(matcher.group(2)) * 60000;
                    millis += Long.parseLong(matcher.group(3)) * 1000;
                    timeOffsetMillis = millis;
                }
            }

            // A value that matched neither pattern leaves timeOffsetMillis null and also ends up
            // as OUT_OF_BOUNDS. For example, "30s" returns -3.
            if (timeOffsetMillis != null && timeOffsetMillis < Integer.MAX_VALUE) {
                timeOffsetReturnValue = timeOffsetMillis.intValue();
            } else {
                timeOffsetReturnValue = OUT_OF_BOUNDS;
            }
        }

        // Any negative result is logged. In strict mode it also raises an exception; otherwise the
        // code is returned and stored as the position.
        if (timeOffsetReturnValue < 0) {
            String message = String.format("Invalid '%s' value: %s.  %s", TIME_OFFSET_ATTR,
                timeOffset, ERROR_MESSAGE_MAP.get(timeOffsetReturnValue));
            Log.w(TAG, message);
            if (strict) {
                throwException(message);
            }
        }

        return timeOffsetReturnValue;
    }

    /**
     * Takes the VAST document from VASTData, or from VASTAdData only when VASTData is absent. Ads
     * without an InLine part are skipped.
     */
    private void processCreatives() {
        AdSource adSource = getAdSource();
        if (adSource != null) {
            VAST vast = null;
            VASTData vastDataElement = adSource.getVASTData();

            if (vastDataElement != null) {
                vast = vastDataElement.getVAST();
            } else {
                VASTAdData vastAdElement = adSource.getVASTAdData();
                if (vastAdElement != null) {
                    vast = vastAdElement.getVAST();
                }
            }

            if (vast != null) {
                List<Ad> adList = vast.getAdList();

                for (Ad ad : adList) {
                    InLine inLine = ad.getInLine();
                    if (inLine != null) {
                        List<Creative> creatives = inLine.getCreatives();
                        for (Creative creative : creatives) {
                            Linear linear = creative.getLinear();

                            // A creative with no Linear part is still recorded, with a duration of
                            // 0.
                            int duration = 0;
                            if (linear != null) {
                                duration = linear.getDurationAsPosition();
                            }
                            CreativeInfo creativeInfo = new CreativeInfo(creative.getId(), creative.getAdId(), duration);
                            creativeInfoList.add(creativeInfo);
                        }
                    }
                }
            }
        }
    }
}

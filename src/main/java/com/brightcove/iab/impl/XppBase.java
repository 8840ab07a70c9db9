package com.brightcove.iab.impl;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Defines the base class driving the model parsing process.
 */
public abstract class XppBase {

    private static final String TAG = XppBase.class.getSimpleName();

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR_IN_MILLISECONDS = 60L * 60L * 1000L;

    /**
     * One minute in milliseconds.
     */
    private static final long MINUTE_IN_MILLISECONDS = 60L * 1000L;

    /**
     * One second in milliseconds.
     */
    private static final long SECOND_IN_MILLISECONDS = 1000L;

    /**
     * The parsing policy used by the parser for potential spec violations.  True means spec violations
     * are logged and some of them fail the parsing process.  False means the parsing is allowed to continue.
     */
    public static boolean strict = false;

    /**
     * Reused by getNextTextEvent() for each text element read through this instance.
     */
    private StringBuilder textBuffer;

    /**
     * Obtains a parser to use for processing valid XML.
     *
     * @param xml The XML content to process.
     * @return The parser already inputted with the XML content.
     * @throws XmlPullParserException Thrown if there is a problem creating the parser.
     */
    public static XmlPullParser getParser(String xml) throws XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // Namespace awareness makes getName() return the local name without a prefix, which is
        // what element names are compared against.
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));
        return parser;
    }

    /**
     * Whether the current event has been processed already.
     */
    private boolean hasEventAlready = false;

    /**
     * Keeps track of the unions that are enforced.
     */
    private Map<String, Map<String, Boolean>> unionMaps = new HashMap<String, Map<String, Boolean>>();

    /**
     * The list of attribute names used for the object that extends this class.
     */
    public final List<String> attributeNameList = new ArrayList<String>();

    /**
     * The list of required attributes, subset of the attributes in attributeNameList.
     */
    public final List<String> requiredAttributeNameList = new ArrayList<String>();

    /**
     * The binding for the parser.
     */
    public final XmlPullParser xpp;

    /**
     * Constructs the object with the parser so that it can perform element/attribute processing.
     *
     * @param xpp The parser that is already positioned at the element that the class corresponds to.
     */
    public XppBase(XmlPullParser xpp) {
        this.xpp = xpp;
        this.textBuffer = new StringBuilder();
    }

    /**
     * Executes the parsing operation.
     *
     * @throws XmlPullParserException Thrown if there is a problem obtaining the next element.
     */
    public void parse() throws XmlPullParserException {
        // Subclasses must override parse(). The base version always throws.
        throwException("Unsupported.", null);
    }

    /**
     * Throws an exception (with no causing exception-aka inner exception) with the expected text and the
     * current position in the XML data being parsed.
     *
     * @param message The message to use to indicate what went wrong with the parsing of this XML content.
     * @throws XmlPullParserException Thrown by this method with the passed in message
     */
    public void throwException(String message) throws XmlPullParserException {
        throwException(message, null);
    }

    /**
     * Throws an exception (with no causing exception-aka inner exception) with a generic value for a missing
     * attribute with the current position in the XML data being parsed.
     *
     * @param attributeName The attribute name that is missing and is required.
     * @throws XmlPullParserException Thrown by this method with the passed in message
     */
    public void throwRequiredAttributeException(String attributeName) throws XmlPullParserException {
        throwException(String.format("Missing attribute: <%s>.", attributeName));
    }

    /**
     * Throws an exception (with no causing exception-aka inner exception) with a generic value for a missing
     * element with the current position in the XML data being parsed.
     *
     * @param elementName The element name that is missing and is required.
     * @throws XmlPullParserException Thrown by this method with the passed in message
     */
    public void throwRequiredElementException(String elementName) throws XmlPullParserException {
        throwException(String.format("Missing element: <%s>.", elementName));
    }

    /**
     * Throws an exception (with the passed parameter as the cause) with the expected text and the
     * current position in the XML data being parsed.
     *
     * @param message The message to use if the parsing of this XML content.
     * @param ex      The potentially previously thrown exception to use as the inner exception.
     * @throws XmlPullParserException Thrown by this method with the passed in message
     */
    public void throwException(String message, Exception ex) throws XmlPullParserException {
        int event = xpp.getEventType();

        // TYPES is indexed by event type, so the message names the current event, for example
        // "END_TAG".
        String text = String.format("%s  Event is: %s.", message, XmlPullParser.TYPES[event]);

        // Passing the parser lets the exception add the parser's current position to the message.
        throw new XmlPullParserException(text, xpp, ex);
    }

    /**
     * Processes the attributes and ensures that the mandatory attributes exist in the passed attribute collection.
     *
     * @param attributeMap The collection of attributes of the current element and the read values.
     * @throws XmlPullParserException Thrown if attributes are missing.
     */
    public void checkRequiredAttributes(Map<String, String> attributeMap) throws XmlPullParserException {

        StringBuilder builder = new StringBuilder();
        List<String> list = new ArrayList<String>();

        // Only keys mapped to null are reported. An empty map never throws. Names appear in the
        // map's iteration order, for example "Missing attributes: a, b.".
        for (String attributeName : attributeMap.keySet()) {
            String attributeValue = attributeMap.get(attributeName);

            // Ensure that if the attribute is required, it was included in this tag and the value is valid.
            if (attributeValue == null) {
                list.add(attributeName);
            }
        }

        for (String attributeName : list) {
            if (builder.length() == 0) {
                builder.append(attributeName);
            } else {
                builder.append(", ").append(attributeName);
            }
        }

        if (builder.length() > 0) {
            throwException(String.format("Missing attributes: %s.", builder.toString()), null);
        }
    }

    /**
     * Gets the name of the element.  The base implementation returns null.
     *
     * @return The name of the element.
     */
    public String getElementName() {
        return null;
    }

    /**
     * Ensures that the specified no-value element is completed.
     *
     * @param endElement The element to finish.
     * @throws XmlPullParserException Thrown if the element does not finish correctly.
     */
    public void finish(String endElement) throws XmlPullParserException {

        // Uses getNextElementEvent(), so a replayed event counts as the closing event.
        int further = getNextElementEvent();

        finish(further, endElement);
    }

    /**
     * Ensures that the specified element is completed.
     *
     * @param endType    The expected type of the next element event of this element.
     * @param endElement The element to finish.
     * @throws XmlPullParserException Thrown if the element does not finish correctly.
     */
    public void finish(int endType, String endElement) throws XmlPullParserException {

        if (endType != XmlPullParser.END_TAG) {

            throwException(String.format("Invalid <%s> element: did not end properly.", endElement));

        } else {

            String end = xpp.getName();

            // The end tag must carry exactly the expected name. A different END_TAG means the
            // elements are improperly nested.
            if (!end.equals(endElement)) {
                throwException(String.format("Invalid <%s> element: did not end properly.  Ends the \"%s\" element.", endElement, end));
            }
        }
    }

    /**
     * Processes a text-value element.
     *
     * @param name       The name of the element.
     * @param alreadySet The current value.  This method will throw an exception if this is not null.
     * @return The obtained value.
     * @throws XmlPullParserException Thrown if the parsing logic fails.  Or the value has already been set.
     */
    public String getElement(String name, Object alreadySet) throws XmlPullParserException {
        int endType = -1;
        String value = null;

        // throwException() always throws, so finish() is never reached with endType -1.
        if (alreadySet != null) {
            throwException(String.format("Only a single <%s> element is allowed.", name));
        } else {
            endType = getNextTextEvent();
            value = getXppText();
        }

        finish(endType, name);

        return value;
    }

    /**
     * Processes a single element.
     *
     * @param name         The name of the element.
     * @param builderClass The class of the parsing logic.
     * @return The object that contains parsed data.
     * @throws XmlPullParserException Thrown if the parsing logic fails.
     */
    protected <T extends XppBase> T getElement(String name, Class<T> builderClass) throws XmlPullParserException {
        return getElement(name, builderClass, null);
    }

    /**
     * Processes a single element.
     *
     * @param name         The name of the element.
     * @param builderClass The class of the parsing logic.
     * @param alreadySet   The current value.  This method will throw an exception if this is not null.
     * @return The object that contains parsed data.
     * @throws XmlPullParserException Thrown if the parsing logic fails.  Or the value has already been set.
     */
    public <T extends XppBase> T getElement(String name, Class<T> builderClass, Object alreadySet) throws XmlPullParserException {

        if (alreadySet != null) {
            throwException(String.format("The element <%s> already has a value.", name), null);
        }

        XppBase builder = null;
        try {
            // getConstructor() finds only public constructors, so builderClass needs a public
            // constructor taking an XmlPullParser.
            Constructor<T> constructor = builderClass.getConstructor(XmlPullParser.class);

            // The child shares this parser, so its parsing advances the position seen here. Its
            // event flag, text buffer and union groups are its own.
            builder = constructor.newInstance(xpp);

        } catch (Exception ex) {
            throwException(String.format("Failed to get element <%s> due to a reflection error while creating the element object.", name), ex);
        }

        // builder cannot be null here, because throwException() always throws.
        builder.parse();

        // The unchecked cast holds because the instance was created from builderClass.
        return (T) builder;
    }

    /**
     * Process the specified union element.
     *
     * @param unionGroup   The union group name.
     * @param name         The name of the property.
     * @param builderClass The class of the parsing logic.
     * @param <T>          The object that represents the element.
     * @return The object that contains parsed data.
     * @throws XmlPullParserException Thrown if there is a parsing exception.
     */
    public <T extends XppBase> T getElementUnion(String unionGroup, String name, Class<T> builderClass) throws XmlPullParserException {

        validateChoices(unionGroup, name);

        return getElement(name, builderClass, null);
    }

    /**
     * Processes the parsing event and verifies the parser is not currently reading data within an element .
     *
     * @return The event type obtained from the parser.
     * @throws XmlPullParserException Thrown if there is a problem obtaining the next element.
     */
    public int getNextElementEvent() throws XmlPullParserException {
        // Set by processInlineElementList(). The event the parser is already on is returned once
        // without advancing. The flag is cleared so the following call reads a new event.
        if (hasEventAlready) {

            int event = xpp.getEventType();
            hasEventAlready = false;
            return event;
        }

        try {

            for (; ; ) {

                // next() rather than nextToken(), so comments and processing instructions are
                // never reported here. Whitespace-only TEXT between elements is skipped.
                int event = xpp.next();

                if (event != XmlPullParser.TEXT) {
                    return event;
                } else if (!xpp.isWhitespace()) {
                    // This exception is caught by the generic catch below and rethrown as the
                    // cause of the "unexpected exception" message.
                    throwException(String.format("Unexpected TEXT event encountered: %s", xpp.getPositionDescription()));
                }
            }

        } catch (IOException ex) {

            throwException("Encountered an IO error when trying to obtain the next parsing event.", ex);

        } catch (Exception ex) {

            throwException("Encountered an unexpected exception trying to obtain the next parsing event.", ex);
        }

        // NOTE: This CANNOT be obtained by using: XmlPullParser.END_DOCUMENT
        // NOTE: it must be -1.
        return -1;
    }

    /**
     * Processes the parsing event and retrieves all text values in a single text element.
     *
     * @return The event type obtained from the parser.
     * @throws XmlPullParserException Thrown if there is a problem obtaining the next element.
     */
    public int getNextTextEvent() throws XmlPullParserException {
        // NOTE: This CANNOT be obtained by using: XmlPullParser.END_DOCUMENT
        // NOTE: it must be -1.
        int event = -1;

        try {

            // Cleared on every call so text from a previously read element does not carry over.
            textBuffer.setLength(0);

            // nextToken() reports TEXT, CDSECT and ENTITY_REF as separate tokens, so each piece is
            // appended in document order. Any other token, including a COMMENT, ends the text.
            // That token is returned, and finish() rejects it unless it is END_TAG.
            event = xpp.nextToken();

            while (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT || event == XmlPullParser.ENTITY_REF) {

                switch (event) {
                    case XmlPullParser.TEXT:
                    case XmlPullParser.CDSECT: {
                        // Do not trim; let the entire string be recorded.
                        textBuffer.append(xpp.getText());
                        break;
                    }
                    default: {
                        // For an entity with no replacement text, only its bare name is appended.
                        // For example, "&foo;" contributes "foo".
                        String eventLabel = xpp.getName();
                        String eventText = xpp.getText();

                        // NOTE: This occurs for entity references inside the text, for example &lt;
                        if (eventText == null || eventText.isEmpty()) {
                            // Fall back to the name of the entity reference.
                            textBuffer.append(eventLabel);
                        } else {
                            // Do not trim; let the entire string be recorded.
                            textBuffer.append(eventText);
                        }
                        break;
                    }
                }

                event = xpp.nextToken();
            }

        } catch (IOException ex) {
            throwException("Encountered an IO error when trying to obtain the next parsing event.", ex);
        } catch (Exception ex) {
            throwException("Encountered an unexpected exception trying to obtain the next parsing event.", ex);
        }

        return event;
    }

    /**
     * Obtains the value of the current text values and treats it like the value of a single element.
     *
     * @return The obtained text.
     */
    public String getXppText() {

        // Whitespace is trimmed only here, at the ends of the combined text. Inner whitespace is
        // kept: "  a  b " gives "a  b".
        return textBuffer.toString().trim();
    }

    /**
     * Logs that a possible spec violation was encountered, when in strict mode.
     *
     * @param text The text describing the violation.
     */
    public void logSpecViolation(String text) {

        // Only logs. This method never throws, whatever the mode.
        if (strict) {

            Log.w(TAG, String.format("A VAST (3.0, IAB document: vast3_draft.xsd) spec violation occurred: %s for %s", text, xpp.getPositionDescription()));
        }
    }

    /**
     * Parses a list of elements that are contained with no wrapper element within a parent type.
     *
     * @param elementName  The expected element name.
     * @param builderClass The class used to create parsers for each element found.
     * @param elementList  The list of parsed objects, to which parsed objects will be appended.
     * @throws XmlPullParserException Thrown if there is an exception parsing the data.
     */
    public <T extends XppBase> void processInlineElementList(String elementName, Class<T> builderClass, List<T> elementList) throws XmlPullParserException {

        // Must be called while the parser is on the first matching START_TAG. If it is not, the
        // loop runs zero times but the current event is still replayed.
        int eventType = xpp.getEventType();

        while (eventType == XmlPullParser.START_TAG && xpp.getName().equals(elementName)) {

            T adSource =
                    getElement(elementName, builderClass);

            elementList.add(adSource);

            // The event that stops the loop, for example the parent's END_TAG or a different
            // START_TAG, stays current.
            eventType = getNextElementEvent();
        }

        // The current event was not consumed; the next call to getNextElementEvent() returns it.
        hasEventAlready = true;
    }

    /**
     * Parses a list of elements that are contained with a wrapper element within a parent type.
     *
     * @param wrapperElementName The expected wrapper name.
     * @param elementName        The expected element name.
     * @param builderClass       The class used to create parsers for each element found.
     * @param elementList        The list of parsed objects, to which parsed objects will be appended.
     * @throws XmlPullParserException Thrown if there is an exception parsing the data.
     */
    public <T extends XppBase> void processWrappedElementList(String wrapperElementName, String elementName, Class<T> builderClass, List<T> elementList) throws XmlPullParserException {

        // An empty wrapper (END_TAG first) appends nothing, and the wrapper's end tag is consumed
        // here. Any other event is also accepted without error.
        int eventType = getNextElementEvent();

        if (eventType == XmlPullParser.START_TAG && xpp.getName().equals(elementName)) {

            processInlineElementList(elementName, builderClass, elementList);

            // Reads the event replayed by processInlineElementList(), which must be the wrapper's
            // END_TAG.
            finish(wrapperElementName);

        } else if (eventType == XmlPullParser.START_TAG && !xpp.getName().equals(elementName)) {

            throwException(String.format("Expected <%s> elements.", elementName));
        }
    }

    /**
     * Registers the elements in the group such that when an element is being evaluated, it can be ensured that
     * it is part of the group and there has not been a previous selection made from the group.
     *
     * @param groupName The name of the element selection group.  This is the virtual name and serves as a hint
     *                  at to which elements are in the group.
     * @param choices   The collection of elements in the group.
     */
    public void registerUnionElements(String groupName, String... choices) {

        Map<String, Boolean> unionMap = unionMaps.get(groupName);

        if (unionMap == null) {
            unionMap = new HashMap<String, Boolean>();
            unionMaps.put(groupName, unionMap);
        }

        for (String choice : choices) {
            // Registering resets every listed choice to unselected. Re-registering a group clears
            // earlier selections for those choices.
            unionMap.put(choice, false);
        }
    }

    /**
     * Based on the configured element groups, this method will verify that there are no elements from
     * the same group in the currently parsed VAST document and throw an exception if this is violated.
     *
     * @param groupName The name of the element group being evaluated.
     * @param choice    The element in the group that is currently being evaluated.
     * @throws XmlPullParserException Thrown if the parsing policy is violated.
     */
    protected void validateChoices(String groupName, String choice) throws XmlPullParserException {

        Map<String, Boolean> unionMap = unionMaps.get(groupName);
        if (unionMap == null) {
            throwException(String.format("Element <%s> is not part of a registered union.", choice));
        }

        // Any selection already made in the group rejects this one, even when it is the same
        // choice again.
        for (String key : unionMap.keySet()) {
            Boolean value = unionMap.get(key);

            if (value) {
                throwException(String.format("A choice has already been made for: <%s> while attempting to choose <%s>.", key, choice));
            }
        }

        // Marks the group as used, so every later call for this group throws.
        unionMap.put(choice, true);
    }

    /**
     * Validates the passed in integer value.
     *
     * @param elementName    The name of the element being evaluated.
     * @param attributeName  The name of the attribute that holds the integer.
     * @param attributeValue The string version of the attribute value that should be an integer.
     * @param required       Whether the utilization of this value is mandatory.  Controls
     *                       whether a parsing failure leads to an exception or returns -1.
     * @param defaultValue   The default value to use when a value is not specified.
     *                       This can be a negative number like -1.
     * @return The parsed integer value, the default value when no value is given, or -1 when the value is invalid.
     * @throws XmlPullParserException Thrown if the value is required but is not a valid integer.
     */
    public int validateInt(String elementName, String attributeName, String attributeValue, boolean required, int defaultValue) throws XmlPullParserException {
        // A null value with required false returns defaultValue. A non-null but invalid value
        // returns -1, not the default. For example, ("abc", optional, 5) gives -1 and (null,
        // optional, 5) gives 5.
        int value = defaultValue;

        try {

            // Rejects surrounding whitespace and values outside the int range. A leading sign is
            // accepted.
            value = Integer.parseInt(attributeValue);

        } catch (Exception ex) {

            // A required value that is null or invalid always throws.
            if (required) {
                throwException(String.format("The %s item '%s' in element <%s> is not a valid integer: %s.", "required", attributeName, elementName, attributeValue));

                value = -1;

            } else if (attributeValue != null) {
                logSpecViolation(String.format("The %s item '%s' in element <%s> is not a valid integer: %s.", "optional", attributeName, elementName, attributeValue));

                value = -1;
            }
        }

        return value;
    }

    /**
     * Validates the passed in integer value.
     *
     * @param elementName    The name of the element being evaluated.
     * @param attributeName  The name of the attribute that holds the integer.
     * @param attributeValue The string version of the attribute value that should be an integer.
     * @param required       Whether the utilization of this value is mandatory.  Controls
     *                       whether a parsing failure leads to an exception or returns -1.
     * @return The parsed integer value or -1 when no parsing is possible.
     * @throws XmlPullParserException Thrown if the value is required but is not a valid integer.
     */
    public int validateInt(String elementName, String attributeName, String attributeValue, boolean required) throws XmlPullParserException {
        return validateInt(elementName, attributeName, attributeValue, required, -1);
    }

    /**
     * Validates the passed in duration value.
     *
     * @param elementName    The name of the element being evaluated.
     * @param attributeName  The name of the attribute that holds the duration.
     * @param attributeValue The string version of the attribute value that should be a duration.
     * @return The parsed duration or -1 if the value indicates no duration or cannot be parsed.
     * @throws XmlPullParserException Thrown if the value is out of the max integer value range when
     *                                converted to milliseconds.
     */
    public int validateDuration(String elementName, String attributeName, String attributeValue) throws XmlPullParserException {
        int value = -1;
        long longValue = -1L;

        Pattern durationPattern = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})");

        // attributeValue must not be null, because Pattern.matcher() throws a NullPointerException
        // on null input.
        Matcher matcher = durationPattern.matcher(attributeValue);

        // Each field must have exactly two digits. "1:02:03" matches none of the forms and gives
        // -1.
        if (matcher.matches()) {

            longValue = parseThreePartDuration(matcher);

        } else {
            // Tried before the three-part prefix match below so the fraction is kept:
            // "00:00:05.250" gives 5,250 ms here, while the three-part prefix match would give
            // only 5,000.
            durationPattern = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2}).(\\d{3})");

            matcher = durationPattern.matcher(attributeValue);
            // lookingAt() matches only a prefix, so text after the three fraction digits is
            // ignored without logging. For example, "00:00:01.5000" gives 1,000 + 500 = 1,500 ms.
            if (matcher.lookingAt()) {

                longValue = parseFourPartDuration(matcher);

            } else {
                durationPattern = Pattern.compile("(\\d{2}):(\\d{2}):(\\d{2})");

                matcher = durationPattern.matcher(attributeValue);
                // Reached when HH:MM:SS is followed by text the four-part form does not accept.
                // For example, "00:00:07.5" gives 7,000 ms and is logged as a spec violation.
                if (matcher.lookingAt()) {

                    longValue = parseThreePartDuration(matcher);

                    logSpecViolation(String.format("Invalid but accepted duration format found for <%s>, item: '%s' with value: %s.", elementName, attributeName, attributeValue));
                } else {
                    // Only one or two digits are accepted, so "100%" does not match. The
                    // percentage number itself is returned, not milliseconds: "25%" gives 25.
                    durationPattern = Pattern.compile("(\\d{1,2})%");

                    matcher = durationPattern.matcher(attributeValue);
                    if (matcher.matches()) {
                        longValue = Long.parseLong(matcher.group(1));
                    }
                }
            }
        }

        // -1 is the "no match" marker. "00:00:00" gives 0, which counts as a valid duration.
        if (longValue != -1L) {
            if (longValue < Integer.MAX_VALUE) {
                value = (int) longValue;
            } else {
                throwException(String.format("Invalid (out of bounds) duration value found for <%s>, item: '%s' with value: %s.", elementName, attributeName, attributeValue));
            }
        } else {

            String message = String.format("Invalid (unreadable format) duration found for <%s>, item: '%s' with value: %s.", elementName, attributeName, attributeValue);

            // An unreadable duration is always logged. It fails the parse only in strict mode;
            // otherwise -1 is returned.
            Log.w(TAG, message);

            if (strict) {
                throwException(message);
            }
        }

        return value;
    }

    /**
     * Parses an HH:MM:SS formatted duration value.
     *
     * @param matcher The matcher containing the duration parts.
     * @return The parsed and converted value.
     */
    private long parseThreePartDuration(Matcher matcher) {
        long value;
        // Hours, minutes and seconds are not range-checked. "01:02:03" gives 3,600,000 + 120,000 +
        // 3,000 = 3,723,000 ms, and "00:75:00" gives 4,500,000 ms.
        value = (Long.parseLong(matcher.group(1)) * HOUR_IN_MILLISECONDS) +
                (Long.parseLong(matcher.group(2)) * MINUTE_IN_MILLISECONDS) +
                (Long.parseLong(matcher.group(3)) * SECOND_IN_MILLISECONDS);
        return value;
    }

    /**
     * Parses an HH:MM:SS.mmm formatted duration value.
     *
     * @param matcher The matcher containing the duration parts.
     * @return The parsed and converted value.
     */
    private long parseFourPartDuration(Matcher matcher) {
        long value;
        // Two-digit fields cap the result at 99:99:99.999, which is 356,400,000 + 5,940,000 +
        // 99,000 + 999 = 362,439,999 ms.
        value = (Long.parseLong(matcher.group(1)) * HOUR_IN_MILLISECONDS) +
                (Long.parseLong(matcher.group(2)) * MINUTE_IN_MILLISECONDS) +
                (Long.parseLong(matcher.group(3)) * SECOND_IN_MILLISECONDS) +
                Long.parseLong(matcher.group(4));
        return value;
    }

    /**
     * Logs a spec violation that the property value was ignored because it did not correspond to any valid value.
     *
     * @param elementName The name of the element that is being evaluated.
     * @param value       The value that is not valid.
     */
    public void validateType(String elementName, Enum value) {
        // value must not be null. The check compares by constant name, so any enum that has an
        // UNSUPPORTED constant works.
        String typeName = value.name();
        if (typeName.equals("UNSUPPORTED")){
            logSpecViolation(String.format("Element <%s> contains an invalid element union.", elementName));
        }
    }

    /**
     * Logs a spec violation that the property value was ignored because it did not correspond to any valid value.
     *
     * @param elementName The name of the element that is being evaluated.
     * @param value       The value that is not valid.
     * @param text        The text string containing the value that could not be mapped.
     */
    public void validateType(String elementName, Enum value, String text) {
        String typeName = value.name();
        if (typeName.equals("UNSUPPORTED")){
            logSpecViolation(String.format("Element <%s> contains an invalid type literal: %s.", elementName, text));
        }
    }

    /**
     * Logs that a spec violation occurred when the string does not contain valid URI text.
     *
     * @param elementName The name of the element that holds this value.
     * @param text        The expected URI text.
     * @return The URI, or null if the text is not a valid URI.
     */
    public URI validateUri(String elementName, String text) {

        URI uri = null;

        try {

            // new URI(null) throws a NullPointerException, which is caught here, so null text is
            // logged and yields null.
            uri = new URI(text);

        } catch (Exception uriError) {
            logSpecViolation(String.format("Element <%s> contains invalid URI text: %s.  The error is: %s", elementName, text, uriError.getMessage()));
        }

        return uri;
    }

    /**
     * Sets the value on the field.
     * Note: in cases when more than one element could fill this property,
     * a defaulted (or non-null) value cannot have a spec violation logged if an attempt
     * is made to fill it.
     *
     * @param elementName The name of the attribute or element being bound.
     * @param fieldName   The name of the field to fill.
     * @param value       The value to set to the field.
     * @throws XmlPullParserException Thrown if the field binding fails.
     */
    private void processFieldValue(String elementName, String fieldName, Object value) throws XmlPullParserException {
        try {

            Field field = getClass().getDeclaredField(fieldName);

            Object curValue = field.get(this);

            if (curValue != null) {
                throwException(String.format("The attribute or element \"%s\" is already set.  Current value: %s.  This value: %s.", elementName, curValue, value), null);
            } else if (value != null) {
                field.set(this, value);
            }

        } catch (Exception reflectError) {

            throwException(String.format("The field binding the attribute or element \"%s\" cannot be accessed or set.", elementName), reflectError);
        }
    }

    /**
     * Processes the unexpected attribute.
     *
     * @param attributeName The name of the unexpected attribute.
     * @throws XmlPullParserException Thrown in strict mode.
     */
    public void processUnexpectedAttribute(String attributeName) throws XmlPullParserException {
        String message = String.format("Unexpected attribute name encountered: %s.", attributeName);

        Log.w(TAG, message);

        if (strict) {
            throwException(message);
        }
    }

    /**
     * Processes the unexpected element when there is no child possible.
     *
     * @param elementName The name of the unexpected element.
     * @throws XmlPullParserException Thrown if there is a parsing failure.
     */
    public void processUnexpectedElement(String elementName) throws XmlPullParserException {
        String message = String.format("Unexpected element encountered: %s.", elementName);

        Log.w(TAG, message);

        // In strict mode the throw leaves the parser inside the element, and no skipping happens.
        if (strict) {
            throwException(message);
        }

        // Skip to the end of the element.
        int eventType = -1;
        // The first END_TAG carrying this name ends the skip, whatever the nesting depth.
        while (!(eventType == XmlPullParser.END_TAG && elementName.equals(xpp.getName()))) {
            try {
                eventType = xpp.next();
            } catch (IOException ex) {
                throwException("Encountered an IO error when trying to obtain the next parsing event.", ex);
            }
        }
    }
}

/*
 * Models a list of Parameter entries, but parse fills nothing: it calls throwException with the
 * current element's name, so nothing in this class adds to parameterList.
 */
package com.brightcove.iab.unicorn;

import com.brightcove.iab.impl.XppBase;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parsing of this element is not supported; {@link #parse()} always reports it.
 */
public class RequestParameters extends XppBase {

    public List<Parameter> getParameterList() {
        return parameterList;
    }

    /**
     * Starts as an empty list, which is what getParameterList returns.
     */
    private List<Parameter> parameterList = new ArrayList<>();

    public RequestParameters(XmlPullParser parser) {
        super(parser);
    }

    @Override
    public final void parse() throws XmlPullParserException {
        throwException(String.format("Unsupported <Extensions> element: <%s>.", xpp.getName()), null);
    }

}

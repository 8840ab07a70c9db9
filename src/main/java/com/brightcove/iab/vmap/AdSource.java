package com.brightcove.iab.vmap;

import com.brightcove.iab.impl.XppBase;

import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This represents the &lt;AdSource&gt; element.
 */
public class AdSource extends XppBase {

    /**
     * The VAST template types.
     */
    public static enum TemplateType {
        VAST,
        VAST1,
        VAST2,
        VAST3;

        /**
         * Reads the name of the argument, not of this constant. VAST3 gives "3", and plain VAST
         * gives "0".
         */
        final String getVersion(TemplateType tt) {
            final String[] versionStrings = new String[]{"1","2","3"};

            for (String s : versionStrings) {
                if (tt.name().endsWith(s)) {
                    return s;
                }
            }

            return "0";
        }
    }

    public static enum Type {
        UNSUPPORTED,
        VAST_DATA,
        AD_TAG_URI,
        CUSTOM_AD_DATA
    }

    // Attribute Names

    /**
     * The name of the 'id' XML attribute.
     */
    private static final String ID_ATTR = "id";

    /**
     * The name of the 'allowMultipleAds' XML attribute.
     */
    private static final String ALLOW_MULTIPLE_ADS_ATTR = "allowMultipleAds";

    /**
     * The name of the 'followRedirects' XML attribute.
     */
    private static final String FOLLOW_REDIRECTS_ATTR = "followRedirects";

    /**
     * Name of the templateType XML attribute. templateType() maps its value onto TemplateType.
     */
    private static final String TEMPLATE_TYPE = "templateType";

   
    // Attributes
    private String id;
    private String allowMultipleAds;
    private String followRedirects;
    private String templateType;

    // Elements
    private VASTData vastData;
    private VASTAdData vastAdData;
    private AdTagURI adTagURI;
    private CustomAdData customAdData;

    /**
     * @return The value for the {@code id} XML attribute.
     */
    public String getId() {
        return id;
    }

    /**
     * @return The value for the {@code allowMultipleAds} XML attribute.
     */
    public String getAllowMultipleAds() {
        return allowMultipleAds;
    }

    /**
     * @return The value for the {@code followRedirects} XML attribute.
     */
    public String getFollowRedirects() {
        return followRedirects;
    }

    public String getTemplateType() {
        return templateType;
    }

    /**
     * @return The contained {@link VASTData}, or {@code null} if one wasn't provided.  Only one of
     *         {@link #getVASTData()}, {@link #getAdTagURI()}, {@link #getCustomAdData()} will
     *         return a non-{@code null} value.  This is assuming the data is valid.
     */
    public VASTData getVASTData() {
        return vastData;
    }

    /**
     * @return The contained {@link VASTAdData}, or {@code null} if one wasn't provided.
     */
    public VASTAdData getVASTAdData() {
        return vastAdData;
    }

    /**
     * @return The contained {@link AdTagURI}, or {@code null} if one wasn't provided.  Only one of
     *         {@link #getVASTData()}, {@link #getAdTagURI()}, {@link #getCustomAdData()} will
     *         return a non-{@code null} value.  This is assuming the data is valid.
     */
    public AdTagURI getAdTagURI() {
        return adTagURI;
    }

    /**
     * @return The contained {@link CustomAdData}, or {@code null} if one wasn't provided.  Only one
     *         of {@link #getVASTData()}, {@link #getAdTagURI()}, {@link #getCustomAdData()} will
     *         return a non-{@code null} value.  This is assuming the data is valid.
     */
    public CustomAdData getCustomAdData() {
        return customAdData;
    }

    /**
     * @param xpp An instance of {@link XmlPullParser}.
     */
    public AdSource(XmlPullParser xpp) {
        super(xpp);
    }

    /* (non-Javadoc)
     * @see com.brightcove.iab.impl.XppBase#parse()
     */
    @Override
    public final void parse() throws XmlPullParserException {
        String name;
        String value;

        for (int i = 0; i < xpp.getAttributeCount(); ++i) {
            name = xpp.getAttributeName(i);
            value = xpp.getAttributeValue(i);

            if (name.equals(ID_ATTR)) {
                id = value;
            } else if (name.equals(ALLOW_MULTIPLE_ADS_ATTR)) {
                allowMultipleAds = value;
            } else if (name.equals(FOLLOW_REDIRECTS_ATTR)) {
                followRedirects = value;
            } else if (name.equals(TEMPLATE_TYPE)) {
            	templateType = value;
            } else {
                processUnexpectedAttribute(name);
            }
        }

        // id is the only attribute checked here. The check runs before any child element is read.
        if (id == null) {
            throwException(String.format("Missing attribute: '%s'", ID_ATTR), null);
        }

        int eventType;

        // Groups the alternative ad children under the name "ad", which the getElementUnion calls
        // below refer to.
        registerUnionElements("ad", "VASTData", "AdTagURI", "CustomAdData");

        for (eventType = getNextElementEvent(); eventType == XmlPullParser.START_TAG; eventType =
            getNextElementEvent()) {
            name = xpp.getName();

            if (name.equals("VASTData")) {
                vastData = getElementUnion("ad", "VASTData", VASTData.class);
            } else if (name.equals("VASTAdData")) {
                vastAdData = getElementUnion("ad", "VASTAdData", VASTAdData.class);
            } else if (name.equals("AdTagURI")) {
                adTagURI = getElementUnion("ad", "AdTagURI", AdTagURI.class);
            } else if (name.equals("CustomAdData")) {
                customAdData = getElementUnion("ad", "CustomAdData",
                    CustomAdData.class);
            } else {
                processUnexpectedElement(name);
            }
        }

        // getType picks VASTData or VASTAdData first, then AdTagURI, then CustomAdData, or
        // UNSUPPORTED when none is set.
        validateType("AdSource", getType());

        // The current event is the one that ended the child loop.
        finish(xpp.getEventType(), "AdSource");
    }

    public Type getType() {
        Type type = Type.UNSUPPORTED;
        
        if (vastData != null || vastAdData != null) {
            type = Type.VAST_DATA;
        } else if (adTagURI != null) {
            type = Type.AD_TAG_URI;
        } else if (customAdData != null) {
            type = Type.CUSTOM_AD_DATA;
        }
        
        return type;
    }

    /**
     * parseBoolean is true only for "true", ignoring case. An absent attribute (null) gives false.
     */
    public boolean allowMultipleAds() {
        return Boolean.parseBoolean(allowMultipleAds);
    }

    public boolean followRedirects() {
        return Boolean.parseBoolean(followRedirects);
    }
    
    /**
     * Throws IllegalArgumentException for a value that is not a TemplateType name. Locale.US keeps
     * the upper-casing stable across locales.
     */
    public TemplateType templateType() {
    	if (templateType == null) {
    	    return null;
    	}
    	return TemplateType.valueOf(TemplateType.class, templateType.toUpperCase(Locale.US));
    }
}

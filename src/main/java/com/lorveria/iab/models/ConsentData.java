package com.lorveria.iab.models;

import com.iabtcf.decoder.TCString;
import com.iabtcf.utils.IntIterable;
import com.iabtcf.v2.PublisherRestriction;
import com.iabtcf.v2.RestrictionType;

/**
 * An IAB TCF consent string as the SDK reads it (ConsentStringDecoder): its version (0 when there
 * is none or it can't be read, then nothing is allowed), the purposes and vendors consented, the
 * special features opted in, and the publisher's restrictions of a vendor's purposes.
 */
public class ConsentData {
    private final TCString tcString;

    public ConsentData(TCString tcString) {
        this.tcString = tcString;
    }

    /** 1 or 2 for a TCF v1 or v2 string; 0 for none. */
    public int getVersion() {
        if (tcString == null) {
            return 0;
        }
        try {
            return tcString.getVersion();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The user consented to this purpose. */
    public boolean isPurposeAllowed(int purposeId) {
        return contains(Field.PURPOSES_CONSENT, purposeId);
    }

    /** The purpose is set for use: by the user's consent, or disclosed under legitimate interest (v2). */
    public boolean isConsentFlagSet(int purposeId) {
        return contains(Field.PURPOSES_CONSENT, purposeId) || contains(Field.PURPOSES_LI, purposeId);
    }

    /** The user consented to this vendor. */
    public boolean isVendorAllowed(int vendorId) {
        return contains(Field.VENDOR_CONSENT, vendorId);
    }

    /** The vendor may work: by the user's consent, or under its legitimate interest (v2). */
    public boolean isPurposeEnabled(int vendorId) {
        return contains(Field.VENDOR_CONSENT, vendorId) || contains(Field.VENDOR_LI, vendorId);
    }

    /** The user opted in to this special feature (v2; 1 = precise geolocation). */
    public boolean isFlagSet(int specialFeatureId) {
        return contains(Field.SPECIAL_FEATURES, specialFeatureId);
    }

    /**
     * The publisher restricts this vendor for this purpose (v2 publisher restrictions, of the
     * "not allowed" type): the vendor must not use the purpose, whatever the purpose's own flag says.
     */
    public boolean isVendorPurposeAllowed(int vendorId, int purposeId) {
        if (getVersion() != 2) {
            return false;
        }
        try {
            for (PublisherRestriction restriction : tcString.getPublisherRestrictions()) {
                if (restriction.getPurposeId() == purposeId
                        && restriction.getRestrictionType() == RestrictionType.NOT_ALLOWED
                        && restriction.getVendorIds().contains(vendorId)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            // An unreadable section restricts nothing.
        }
        return false;
    }

    private enum Field { PURPOSES_CONSENT, PURPOSES_LI, VENDOR_CONSENT, VENDOR_LI, SPECIAL_FEATURES }

    private boolean contains(Field field, int id) {
        if (tcString == null) {
            return false;
        }
        try {
            IntIterable values;
            switch (field) {
                case PURPOSES_CONSENT: values = tcString.getPurposesConsent(); break;
                case PURPOSES_LI: values = tcString.getPurposesLITransparency(); break;
                case VENDOR_CONSENT: values = tcString.getVendorConsent(); break;
                case VENDOR_LI: values = tcString.getVendorLegitimateInterest(); break;
                default: values = tcString.getSpecialFeatureOptIns(); break;
            }
            return values.contains(id);
        } catch (RuntimeException e) {
            // A v1 string has no legitimate interests nor special features; a broken section holds nothing.
            return false;
        }
    }
}

package com.lorveria;

import android.content.Context;
import android.util.Base64;

/**
 * Decodes the IAB consent string (TCF v1 and the core segment of v2) that the SDK's CMP or a
 * foreign CMP stored, into the parsed purpose and vendor strings ("1" per consented id, 1-based)
 * that SPTCmpStorage reads.
 */
public class SPTCmpConsentStringDecoder {
    private final Context context;

    public SPTCmpConsentStringDecoder(Context context) {
        this.context = context;
    }

    /**
     * Stores the parsed purposes and vendors of the string; an empty or unreadable string stores
     * empty ones. fromSdkCmp is true when the SDK's own CMP wrote the string: it sets the
     * single-spot consent itself. Otherwise (a foreign CMP) that consent follows the string's
     * vendor consent.
     */
    public void processConsentString(String consentString, boolean fromSdkCmp) {
        String purposes = "";
        String vendors = "";
        Bits bits = Bits.of(consentString);
        if (bits != null) {
            try {
                int version = bits.read(0, 6);
                int purposesAt = version >= 2 ? 152 : 132;
                int maxVendorAt = version >= 2 ? 213 : 156;
                purposes = bits.bitString(purposesAt, 24);
                vendors = vendorString(bits, maxVendorAt);
            } catch (IndexOutOfBoundsException e) {
                LogManager.internal("ConsentStringDecoder", "Unreadable consent string", LogManager.Level.DEBUG);
                purposes = "";
                vendors = "";
            }
        }
        SPTCmpStorage.setPurposesString(context, purposes);
        SPTCmpStorage.setVendorsString(context, vendors);
        if (!fromSdkCmp && bits != null) {
            SPTCmpStorage.setSinglespotConsent(context, SPTCmpStorage.isConsentGivenForSingleSpotInConsentString(context));
        }
    }

    /** The id of the CMP that wrote the stored consent string, -1 without a readable string. */
    public static int parseCmpId(Context context) {
        Bits bits = Bits.of(SPTCmpStorage.getConsentString(context));
        if (bits == null) return -1;
        try {
            return bits.read(78, 12);
        } catch (IndexOutOfBoundsException e) {
            return -1;
        }
    }

    private static String vendorString(Bits bits, int maxVendorAt) {
        int maxVendorId = bits.read(maxVendorAt, 16);
        int at = maxVendorAt + 16;
        boolean rangeEncoding = bits.read(at, 1) == 1;
        at++;
        if (!rangeEncoding) {
            return bits.bitString(at, maxVendorId);
        }
        boolean v1 = maxVendorAt == 156;
        boolean defaultConsent = false;
        if (v1) {
            defaultConsent = bits.read(at, 1) == 1;
            at++;
        }
        char[] vendors = new char[maxVendorId];
        java.util.Arrays.fill(vendors, defaultConsent ? '1' : '0');
        int entries = bits.read(at, 12);
        at += 12;
        for (int i = 0; i < entries; i++) {
            boolean range = bits.read(at, 1) == 1;
            at++;
            int start = bits.read(at, 16);
            at += 16;
            int end = start;
            if (range) {
                end = bits.read(at, 16);
                at += 16;
            }
            for (int id = start; id <= end && id <= maxVendorId; id++) {
                if (id >= 1) vendors[id - 1] = defaultConsent ? '0' : '1';
            }
        }
        return new String(vendors);
    }

    /** The bits of a web-safe base64 string. */
    private static final class Bits {
        private final byte[] bytes;

        private Bits(byte[] bytes) {
            this.bytes = bytes;
        }

        static Bits of(String consentString) {
            if (consentString == null || consentString.isEmpty()) return null;
            String core = consentString.split("\\.")[0];
            try {
                byte[] bytes = Base64.decode(core, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                return bytes.length == 0 ? null : new Bits(bytes);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        boolean bit(int index) {
            if (index / 8 >= bytes.length) throw new IndexOutOfBoundsException("bit " + index);
            return ((bytes[index / 8] >> (7 - index % 8)) & 1) == 1;
        }

        int read(int from, int length) {
            int value = 0;
            for (int i = 0; i < length; i++) {
                value = (value << 1) | (bit(from + i) ? 1 : 0);
            }
            return value;
        }

        String bitString(int from, int length) {
            StringBuilder sb = new StringBuilder(length);
            for (int i = 0; i < length; i++) sb.append(bit(from + i) ? '1' : '0');
            return sb.toString();
        }
    }
}

// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// One entry of a consent string's vendor range section.
package com.taltator.addapptr.consentUtil.consent.range;

import com.taltator.addapptr.consentUtil.Bits;

public interface RangeEntry {

    int size();

    int appendTo(Bits bits, int offset);

    boolean valid(int maxVendorId);
}

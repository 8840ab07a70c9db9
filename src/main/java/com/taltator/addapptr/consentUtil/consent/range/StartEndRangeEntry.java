/*
 * Encodes a vendor id range as a 33-bit entry: a set flag bit, then start and end ids of 16 bits
 * each.
 */
package com.taltator.addapptr.consentUtil.consent.range;

import com.taltator.addapptr.consentUtil.Bits;

public class StartEndRangeEntry implements RangeEntry {
    private final int startVendorId;
    private final int endVendorId;

    public StartEndRangeEntry(int startVendorId, int endVendorId) {
        this.startVendorId = startVendorId;
        this.endVendorId = endVendorId;
    }

    @Override
    public int size() {
        return 1  /*isRange*/ + 16 /*startVendorId*/ + 16 /*endVendorId*/;
    }

    @Override
    public int appendTo(Bits bits, int offset) {
        // range
        bits.setBit(offset);
        bits.setInt(offset + 1, 16, startVendorId);
        bits.setInt(offset + 1 + 16, 16, endVendorId);
        // Offset 0 returns 33, where the next entry begins.
        return offset + 1 + 16 + 16;
    }

    @Override
    public boolean valid(int maxVendorId) {
        // Start must be strictly below end, so a range with equal ends is rejected; a lone id fits
        // SingleRangeEntry.
        return startVendorId > 0 && endVendorId > 0 && startVendorId < endVendorId && endVendorId <= maxVendorId;
    }
}

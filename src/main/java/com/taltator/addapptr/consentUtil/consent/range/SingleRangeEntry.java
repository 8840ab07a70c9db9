/*
 * Encodes one vendor id as a 17-bit entry: a cleared flag bit followed by the id in 16 bits.
 */
package com.taltator.addapptr.consentUtil.consent.range;

import com.taltator.addapptr.consentUtil.Bits;

public class SingleRangeEntry implements RangeEntry {
    private final int singeVendorId;

    public SingleRangeEntry(int singeVendorId) {
        this.singeVendorId = singeVendorId;
    }

    @Override
    public int size() {
        return 17;
    }

    @Override
    public int appendTo(Bits bits, int offset) {
        // single
        bits.unsetBit(offset);
        bits.setInt(offset + 1, 16, singeVendorId);
        // Returns the offset just past the entry, e.g. offset 10 gives 27.
        return offset + 16 + 1;
    }

    @Override
    public boolean valid(int maxVendorId) {
        return singeVendorId > 0 && singeVendorId <= maxVendorId;
    }
}

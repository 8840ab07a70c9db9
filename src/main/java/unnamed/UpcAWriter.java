package unnamed;

import java.util.Map;

public final class UpcAWriter implements BarcodeWriter {

    private final Ean13Writer subWriter;

    public UpcAWriter() {
        this.subWriter = new Ean13Writer();
    }

    @Override
    public BarcodeMatrix encode(String str, BarcodeFormat barcodeFormat, int i, int i2, Map<EncodeHint, ?> map) {
        if (barcodeFormat == BarcodeFormat.UPC_A) {
            // UPC-A is EAN-13 with a leading zero, so "036000291452" is encoded as
            // "0036000291452".
            return this.subWriter.encode("0" + str, BarcodeFormat.EAN_13, i, i2, map);
        }
        // Any other format, null included, is rejected.
        throw new IllegalArgumentException("Can only encode UPC-A, but got " + barcodeFormat);
    }
}

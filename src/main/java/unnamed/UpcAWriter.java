/*
 * Encodes UPC-A by putting a 0 in front and handing the result to an EAN-13 writer with the same
 * size and hints; any other format is rejected.
 */
package unnamed;

import java.util.Map;

public final class UpcAWriter implements BarcodeWriter {

    private final Ean13Writer subWriter;

    public UpcAWriter() {
        this.subWriter = new Ean13Writer();
    }

    @Override
    public BarcodeMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHint, ?> hints) {
        if (barcodeFormat == BarcodeFormat.UPC_A) {
            // E.g. "123456789012" is encoded as the EAN-13 contents "0123456789012".
            return this.subWriter.encode("0" + contents, BarcodeFormat.EAN_13, width, height, hints);
        }
        throw new IllegalArgumentException("Can only encode UPC-A, but got " + barcodeFormat);
    }
}

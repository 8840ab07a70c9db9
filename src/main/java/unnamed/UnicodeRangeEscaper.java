/*
 * Escapes code points that lie inside the inclusive [min, max] range when inverse is set, or
 * outside it otherwise, and leaves all other code points to the caller.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Escapes Unicode code points inside or outside a given range.
 */
public class UnicodeRangeEscaper extends Escaper2 {

    private final int min;
    private final int max;
    private final boolean inverse;

    protected UnicodeRangeEscaper(int min, int max, boolean inverse) {
        this.min = min;
        this.max = max;
        this.inverse = inverse;
    }

    @Override
    public boolean translate(int cp, Writer out) throws IOException {
        // Both bounds are inclusive in either mode.
        boolean needsEscape;
        if (inverse) {
            needsEscape = cp >= min && cp <= max;
        } else {
            needsEscape = cp < min || cp > max;
        }
        if (!needsEscape) {
            // false tells the caller this code point was not handled here.
            return false;
        } else if (cp > Character.MAX_VALUE) {
            out.write(escapeSupplementary(cp));
        } else {
            out.write("");
            char[] hexDigits = CharTranslator.HEX_DIGITS;
            // Writes four hex digits, most significant nibble first; for example, 0xE9 gives digit
            // indices 0, 0, 14, 9.
            out.write(hexDigits[cp >> 12 & 0xf]);
            out.write(hexDigits[cp >> 8 & 0xf]);
            out.write(hexDigits[cp >> 4 & 0xf]);
            out.write(hexDigits[cp & 0xf]);
        }
        return true;
    }

    protected String escapeSupplementary(int cp) {
        throw null;
    }

}

/*
 * Compares two characters for equality, either exactly or case-insensitively.
 */
package unnamed

internal open class CharMatcher : CharMatcherBase() {
    companion object {
        @JvmStatic
        fun matchChars(c1: Char, c2: Char, ignoreCase: Boolean): Boolean {
            if (c1 == c2) return true
            if (!ignoreCase) return false
            val u1 = c1.uppercaseChar()
            val u2 = c2.uppercaseChar()
            // Checking the lowercase of both uppercased forms also matches characters whose
            // uppercase forms differ but whose lowercase forms agree.
            return u1 == u2 || u1.lowercaseChar() == u2.lowercaseChar()
        }
    }
}

package unnamed

/**
 * @property pattern Matches every character that is neither a letter nor a digit.
 */
object NameSanitizer {
    /**
     * Each non-matching character becomes its own underscore: "a -b" gives "a__b".
     */
    private val pattern = Regex("[^\\p{L}\\p{Digit}]")

    /**
     * Replaces every character that is neither a letter nor a digit with "_".
     *
     * @return Sanitized [String].
     */
    @JvmStatic
    fun sanitize(name: String): String =
        name.replace(pattern, "_")
}

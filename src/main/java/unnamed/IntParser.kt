package unnamed

import java.util.Locale

/** Reads numbers from texts of links, settings and APIs, with a fallback for texts that are no number. */
object IntParser {

    /** The int written in the text (spaces around it allowed), or defaultValue. */
    @JvmStatic
    fun parse(text: String?, defaultValue: Int): Int = text?.trim()?.toIntOrNull() ?: defaultValue

    @JvmStatic
    fun parseOrDefault(text: String?, defaultValue: Int): Int = parse(text, defaultValue)

    @JvmStatic
    fun toInt(text: String?, defaultValue: Int): Int = parse(text, defaultValue)

    /** The number with the given count of decimals ("12.50"). */
    @JvmStatic
    fun format(value: Double, decimals: Int): String = String.format(Locale.getDefault(), "%.${decimals}f", value)

}

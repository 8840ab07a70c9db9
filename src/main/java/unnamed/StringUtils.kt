package unnamed

import android.text.Html
import android.text.Spanned
import java.util.Locale

/** Small string helpers for display texts. */
object StringUtils {

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun isBlank(text: CharSequence?): Boolean = text.isNullOrBlank()

    @JvmStatic
    fun isNotBlank(text: CharSequence?): Boolean = !text.isNullOrBlank()

    /** True for a text with at least one character that is not whitespace. */
    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrBlank()

    /** True for a non-empty text of letters only. */
    @JvmStatic
    fun isAlpha(text: CharSequence?): Boolean = !text.isNullOrEmpty() && text.all { Character.isLetter(it) }

    /** The text with its first letter in upper case ("lundi 3" gives "Lundi 3"). */
    @JvmStatic
    fun capitalize(text: String?): String {
        if (text.isNullOrEmpty()) return text ?: ""
        return text.substring(0, 1).uppercase(Locale.getDefault()) + text.substring(1)
    }

    /** A date text as shown on cards: capitalized. */
    @JvmStatic
    fun formatForDisplay(text: String?): String = capitalize(text)

    @JvmStatic
    fun toDisplayText(text: String?): String = capitalize(text)

    /** The text read as HTML (labels may hold entities or tags). */
    @JvmStatic
    fun fromHtml(text: String?): Spanned = Html.fromHtml(text ?: "", Html.FROM_HTML_MODE_LEGACY)

    /** A capitalized text read as HTML. */
    @JvmStatic
    fun format(text: String?): Spanned = fromHtml(capitalize(text))

    /** The text without its leading and trailing whitespace, keeping its spans. */
    @JvmStatic
    fun trimmed(text: CharSequence?): CharSequence {
        if (text == null) return ""
        var start = 0
        var end = text.length
        while (start < end && Character.isWhitespace(text[start])) start++
        while (end > start && Character.isWhitespace(text[end - 1])) end--
        return text.subSequence(start, end)
    }
}

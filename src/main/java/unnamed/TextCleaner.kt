package unnamed

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** Texts from the servers and the remote config made fit to show or to name a file. */
object TextCleaner {

    /** An HTML text (the onboarding's message) as styled text. */
    @JvmStatic
    fun fromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /** The plain text of an HTML or spaced text: tags dropped, spaces joined, trimmed. */
    @JvmStatic
    fun clean(text: String): String = fromHtml(text).toString().replace(Regex("\\s+"), " ").trim()

    /** A file name made from any text (a URL): what is not a letter, digit, dot or dash becomes "_". */
    @JvmStatic
    fun toFileName(text: String): String = text.replace(Regex("[^A-Za-z0-9.-]"), "_")
}

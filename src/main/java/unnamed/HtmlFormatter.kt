package unnamed

import android.text.Html
import android.text.Spanned

/** Reads the HTML of API texts (synopses, reviews, messages) into styled text. */
object HtmlFormatter {

    /** The text with its tags applied and its entities decoded; empty for null. */
    @JvmStatic
    fun format(html: String?): Spanned = Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)
}

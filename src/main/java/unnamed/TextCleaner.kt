package unnamed

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** Texts from the servers and the remote config made fit to show. */
object TextCleaner {

    /** An HTML text (the onboarding's message) as styled text. */
    @JvmStatic
    fun fromHtml(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

package unnamed

import android.text.SpannableString
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.TextView

/**
 * Links of the sign-in screens' legal texts (terms of use "CGU", data charter "CDD"): the links
 * written in the texts open through the screen's [LegalDialogHost.openUrl].
 */
object LinkUtils {

    /** Shows the terms-of-use acceptance text, its link opening through [host]. */
    fun setCguLink(textView: TextView, host: LegalDialogHost) {
        textView.setText(R.string.pmc_legal_accept_cgu)
        linkify(textView, host)
    }

    /** Shows the data-charter acceptance text, its link opening through [host]. */
    fun setCddLink(textView: TextView, host: LegalDialogHost) {
        textView.setText(R.string.pmc_legal_accept_cdd)
        linkify(textView, host)
    }

    /** The sign-in screens' footer: the text of the layout, its links opening through [host]. */
    fun setupLink(textView: TextView?, host: LegalDialogHost) = linkify(textView, host)

    fun setupCguLink(textView: TextView?, host: LegalDialogHost) = linkify(textView, host)

    /**
     * Replaces each link span of the text by a clickable span (HrefLinkClickListener) that hands
     * its URL to [host], so the screen decides how a legal page opens.
     */
    fun linkify(textView: TextView?, host: LegalDialogHost) {
        if (textView == null) return
        val text = textView.text as? Spanned ?: return
        val spannable = SpannableString(text)
        for (span in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            val url = span.url
            spannable.removeSpan(span)
            spannable.setSpan(HrefLinkClickListener(host, url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /** Sets [span] on the first occurrence of [target] in [text]; nothing when it is absent. */
    fun setClickableSpan(text: Spannable, span: Any, target: String) {
        val start = text.indexOf(target)
        if (start < 0 || target.isEmpty()) return
        text.setSpan(span, start, start + target.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

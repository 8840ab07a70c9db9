/*
 * A clickable span that asks a LegalDialogHost to open a fixed URL when tapped, without keeping
 * that host alive.
 */
package unnamed

import android.view.View
import java.lang.ref.WeakReference

internal class HrefLinkClickListener(hrefLinkDispatcher: LegalDialogHost, private val url: String) :
    HighlightClickableSpan() {
    /**
     * Held weakly, so a tap after the host has been collected does nothing.
     */
    private val hrefLinkDispatcherRef = WeakReference(hrefLinkDispatcher)

    override fun onClick(widget: View) {
        hrefLinkDispatcherRef.get()?.openUrl(widget.context, url)
    }
}

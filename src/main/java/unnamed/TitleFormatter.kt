package unnamed

import android.net.Uri
import androidx.fragment.app.DialogFragment

/**
 * The dialog of a VOD title (VodItemAdapter): it offers to watch the title at its provider, by the
 * provider's link for that title (the provider's link template filled with the title).
 */
object TitleFormatter {

    fun format(provider: VodProvider, title: String): DialogFragment =
        ReplayDialogFragment.FACTORY.newInstance(title, provider.label, provider.buildUri(Uri.encode(title)).toString())
}

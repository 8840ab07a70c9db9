package unnamed

import android.net.Uri
import androidx.fragment.app.DialogFragment

/**
 * The dialog of a VOD title (VodProgramAdapter, VodItemAdapter): it offers to watch the title at its
 * provider, by the provider's link for that title (the provider's link template filled with the
 * title); a null title is an empty one.
 */
object VodDetailDialog {

    fun create(provider: VodProvider, title: String?): DialogFragment =
        ReplayDialogFragment.FACTORY.newInstance(title.orEmpty(), provider.label, provider.buildUri(Uri.encode(title.orEmpty())).toString())

    /** The same dialog, as VodItemAdapter asks for it. */
    fun format(provider: VodProvider, title: String): DialogFragment = create(provider, title)
}

/** VodItemAdapter's name of the dialog. */
typealias TitleFormatter = VodDetailDialog

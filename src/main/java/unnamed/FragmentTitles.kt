@file:JvmName("FragmentTitles")

package unnamed

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * A section's home names its screen: the host activity's title (its toolbar's, when
 * [showInToolbar]) becomes [titleRes]. Nothing happens while the fragment is not attached.
 */
fun Fragment.setTitle(@StringRes titleRes: Int, showInToolbar: Boolean) {
    val host = activity ?: return
    host.setTitle(titleRes)
    if (showInToolbar) {
        (host as? androidx.appcompat.app.AppCompatActivity)?.supportActionBar?.setTitle(titleRes)
    }
}

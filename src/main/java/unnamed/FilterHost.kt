/*
 * Exposes an optional filter dialog fragment and whether filtering is enabled.
 */
package unnamed

interface FilterHost {
    fun getFilter(): androidx.fragment.app.DialogFragment?
    val isEnabled: Boolean
}

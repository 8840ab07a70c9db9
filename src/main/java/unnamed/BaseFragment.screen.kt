package unnamed

import android.content.Context
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar

/**
 * Base of the app's screens (guide, detail, lists): the [BaseFragment3] life cycle (refresh on
 * resume, messages through the host) with the application context and the host toolbar helpers
 * that the screens call.
 */
abstract class BaseFragment : BaseFragment3 {

    constructor() : super()

    /**
     * The application context, set when the fragment is attached.
     */
    val appContext: Context
        get() = mAppContext

    /**
     * The color of the given resource, resolved with the current theme.
     */
    fun getColorCompat(colorRes: Int): Int = ContextCompat.getColor(requireContext(), colorRes)

    /**
     * Puts a view in the host's action bar: centered in it, or across its full width.
     */
    fun setActionBarCustomView(view: View, centered: Boolean = false) {
        if (centered) {
            setHostView(view, ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                android.view.Gravity.CENTER
            ), true)
        } else {
            setHostViewVisible(view, true)
        }
    }

    /** A hint over the screen (an info snackbar), for long when [longDuration]. */
    fun showHint(resId: Int, longDuration: Boolean) {
        val anchor = view ?: return
        SnackbarHelper.showSnackbar(requireContext(), ViewStyles.INFO, anchor, getString(resId),
            if (longDuration) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT)
    }

    /**
     * A screen that can reload its content when its pager page is selected again.
     */
    interface Refreshable : BaseFragment3.Refreshable
}

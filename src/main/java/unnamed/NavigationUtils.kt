package unnamed

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.NavUtils

/** Navigation helpers of the screens: the soft keyboard, the up button, the drawer. */
object NavigationUtils {

    /** Hides the soft keyboard from the focused view (or the window) of [activity]. */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val view: View = activity.currentFocus ?: activity.window?.decorView ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Opens the declared parent screen, when the manifest names one, on top of the task. */
    @JvmStatic
    fun navigateUp(activity: Activity) {
        val upIntent = NavUtils.getParentActivityIntent(activity) ?: return
        NavUtils.navigateUpTo(activity, upIntent)
    }

    /** The drawer opening over a screen takes the keyboard away. */
    @JvmStatic
    fun onDrawerOpened(activity: Activity) {
        hideKeyboard(activity)
    }
}

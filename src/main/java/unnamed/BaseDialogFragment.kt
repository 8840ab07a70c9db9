package unnamed

import android.content.Context
import androidx.fragment.app.DialogFragment

/**
 * Base of the app's dialog fragments (rating prompt, replay, program sheet): keeps the application
 * context from attachment on, so that work finishing after the dialog is gone (toasts, prefs)
 * does not hold the activity.
 */
open class BaseDialogFragment : DialogFragment() {

    protected lateinit var mAppContext: Context

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mAppContext = context.applicationContext
    }
}

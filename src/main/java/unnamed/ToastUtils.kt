package unnamed

import android.content.Context
import android.widget.Toast

/** Short messages to the user. */
object ToastUtils {

    /** Shows the string resource, formatted with the arguments, as a short toast. */
    @JvmStatic
    fun show(context: Context, resId: Int, vararg args: Any?) {
        val text = if (args.isEmpty()) context.getString(resId) else context.getString(resId, *args)
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context, resId: Int, vararg args: Any?) = show(context, resId, *args)

    /** The lottery screens' analytics: an event (a string resource with its label) and a screen. */
    @JvmStatic
    fun sendEvent(context: Context, resId: Int, label: String?) = Analytics.trackEvent(context, resId, label)

    @JvmStatic
    fun sendScreen(context: Context, resId: Int) = Analytics.trackScreen(context, resId)
}

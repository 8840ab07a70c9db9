package unnamed

import android.content.Context
import android.widget.Toast

/**
 * Short messages to the user that outlive the screen showing them (a toast on the application
 * context): the lost-password form on back, the deep-link launcher when it opens a link.
 */
object Messages {

    @JvmStatic
    fun show(context: Context, messageRes: Int) {
        show(context, context.getString(messageRes))
    }

    @JvmStatic
    fun show(context: Context, message: String?) {
        if (message.isNullOrEmpty()) return
        Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
    }
}

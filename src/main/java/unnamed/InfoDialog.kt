package unnamed

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** A screen's information (where its data comes from): a message with an OK button. */
object InfoDialog {

    @JvmStatic
    fun show(activity: Activity, messageRes: Int) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(messageRes)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

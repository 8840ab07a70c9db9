package unnamed

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Tells a user whose session the account API no longer accepts, or who has to validate the terms
 * again, to sign in again: the button closes the session and opens the sign-in screen.
 */
object KillSwitchDialog {

    fun create(activity: FragmentActivity): AlertDialog {
        val session = PrismaSessionManager.getOrCreate(activity)
        return MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.pmc_kill_switch_title)
            .setMessage(R.string.pmc_kill_switch_message)
            .setPositiveButton(R.string.pmc_sign_in) { _, _ ->
                session.disconnect()
                activity.startActivity(session.getShareIntent(activity, false, null))
            }
            .setNegativeButton(R.string.pmc_cancel, null)
            .create()
    }
}

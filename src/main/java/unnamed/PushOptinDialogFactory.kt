package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import elleria.R

/** Asks the player whether the app may notify the lottery's draws; a yes sets "is_optin_push_lottery". */
object PushOptinDialogFactory {

    class PushOptinDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.lottery_optin_title)
                .setMessage(R.string.lottery_optin_message)
                .setPositiveButton(R.string.lottery_optin_yes) { _, _ ->
                    PushPreferences.setFlag(requireContext().applicationContext, "is_optin_push_lottery")
                    LotteryManager.setRemindersEnabled(requireContext().applicationContext, true)
                }
                .setNegativeButton(R.string.lottery_optin_no) { _, _ ->
                    LotteryManager.setRemindersEnabled(requireContext().applicationContext, false)
                }
                .create()
    }

    @JvmStatic
    fun create(): DialogFragment? = PushOptinDialog()
}

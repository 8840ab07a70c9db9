package unnamed

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.fragment.app.DialogFragment
import fr.playsoft.elleria.R

/**
 * The main menu's "add a bookmark" entry: offers to pin a shortcut to the TV guide (the home
 * screen) on the launcher. Where the launcher can't pin shortcuts, a toast says so.
 */
class QuickActionDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        return AlertDialog.Builder(context)
            .setTitle(R.string.quick_action_title)
            .setMessage(R.string.quick_action_message)
            .setPositiveButton(R.string.quick_action_add) { _, _ -> pinShortcut() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private fun pinShortcut() {
        val context = requireContext().applicationContext
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Toast.makeText(context, R.string.quick_action_unsupported, Toast.LENGTH_LONG).show()
            return
        }
        val shortcut = ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
            .setShortLabel(context.getString(com.k.basemanager.R.string.app_name))
            .setIcon(IconCompat.createWithResource(context, com.k.basemanager.R.drawable.ic_launcher))
            .setIntent(ActivityLauncher.mainIntent(context).setAction(Intent.ACTION_VIEW))
            .build()
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
    }

    companion object {
        private const val SHORTCUT_ID = "shortcut_home"

        @JvmStatic
        fun newInstance(): QuickActionDialog = QuickActionDialog()
    }
}

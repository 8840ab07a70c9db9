/*
 * Shows a Material dialog for editing a profile, with the fields prefilled from the user's first
 * and last names. Pressing the positive button hides the soft keyboard and passes the edited names
 * to the listener. clearDialog drops the binding and the listener, so a later confirm reaches no
 * one.
 */
package unnamed

import android.content.Context
import android.content.DialogInterface
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvito.android.api.pojo.UserProfile

class EditProfileDialog(context: Context, userInfo: UserProfile, private var listener : ProfileEditListener?) : BaseDialog(context, R.layout.edit_profile) {
    private var binding: EditProfileBinding? = null

    interface ProfileEditListener {
        fun onProfileEdited(firstName: String, lastName: String)
    }

    init {
        binding = EditProfileBinding.bind(contentView)
        binding?.firstName?.setText(userInfo.firstName)
        binding?.lastName?.setText(userInfo.lastName)
    }


    private fun dispatchModification() {
        // The safe cast means the keyboard is left alone if the input service is not an
        // InputMethodManager; the content view's window token tells it which window to hide from.
        val imm = contentView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(contentView.windowToken, 0)
        val firstName = binding?.firstName?.text.toString()
        val lastName = binding?.lastName?.text.toString()
        listener?.onProfileEdited(firstName,lastName)
    }

    /**
     * The dialog wraps the shared content view; the cancel button has no handler, so it only
     * dismisses.
     */
    override fun createDialog(context: Context): AlertDialog {
        val dialog: AlertDialog = MaterialAlertDialogBuilder(context)
            .setView(contentView)
            .setPositiveButton("Modifier") { _: DialogInterface, _: Int ->
                dispatchModification()
            }
            .setNegativeButton("Annuler",null)
            .create()

        return dialog
    }

    /**
     * The parent cleanup runs first, then the binding and listener are nulled so neither is held
     * past the dialog's life.
     */
    override fun clearDialog() {
        super.clearDialog()
        binding = null
        listener = null
    }
}

/*
 * Shows a dialog that asks for a new password twice and hands it to a listener with the action
 * token the dialog was opened with. Both the positive button and the keyboard send action on the
 * confirm field call submitPassword. That method checks length and match, then disables the inputs
 * and calls the listener. The dialog stays open, so the caller must re-enable the inputs or
 * dismiss it. The button click is wired in the show listener because AlertDialog's default handler
 * would dismiss on click. Dismiss or cancel drops the listeners, and typed text survives
 * recreation through the state bundle.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import unnamed.R.id as ViewIds
import unnamed.R.integer as IntegerRes
import unnamed.R.layout as LayoutRes
import unnamed.R.string as StringRes

class UpdatePasswordDialog(
  context: Context,
  private val actionToken: String, private var listener: PasswordUpdateListener?
) : BaseDialog(context, LayoutRes.pmc_dialog_update_password) {

  private val newPasswordET: EditText = contentView.findViewById<View>(ViewIds.newPasswordET) as EditText
  private val newPasswordLayout: TextInputLayout =
    contentView.findViewById<View>(ViewIds.newPasswordTIL) as TextInputLayout
  private val confirmPasswordField: EditText = contentView.findViewById<View>(ViewIds.confirmNewPasswordET) as EditText
  private val confirmPasswordLayout: TextInputLayout =
    contentView.findViewById<View>(ViewIds.confirmNewPasswordTIL) as TextInputLayout
  /**
   * Used here only to fill the info text under the new password field.
   */
  private val minLength: Int

  init {
    minLength = contentView.resources.getInteger(IntegerRes.pmc_password_min_length)
    (contentView.findViewById<View>(ViewIds.newPasswordInfo) as TextView).text =
      contentView.context.getString(StringRes.pmc_password_min_length_info, minLength)

    // submit the password when the keyboard send action is pressed
    confirmPasswordField.setOnEditorActionListener { _, actionId, _ ->
      var consumed = false
      // Only IME_ACTION_SEND is consumed; returning false for other actions lets the field perform
      // its default handling.
      if (actionId == EditorInfo.IME_ACTION_SEND) {
        submitPassword()
        consumed = true
      }

      // All other action not handled
      consumed
    }
  }

  override fun createDialog(context: Context): AlertDialog {
    // create dialog using the dialog builder
    val dialog = MaterialAlertDialogBuilder(context)
      .setView(contentView)
      .setCancelable(true)
      .setPositiveButton(StringRes.pmc_modify, null)
      .setNegativeButton(StringRes.pmc_cancel, null)
      .setOnDismissListener { clearDialog() }
      .setOnCancelListener { clearDialog() }
      .create()

    // set up the custom positive button callback (prevent dialog to be dismissed)
    // done on the onShow callback
    dialog.setOnShowListener {
      // getButton returns a button only once the dialog is shown, which is why the click is
      // attached here and the call is null-safe.
      if (dialog.isShowing) {
        val btn = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        btn?.setOnClickListener { submitPassword() }
      }
    }

    // return the created dialog
    return dialog
  }

  /**
   * Runs from both the dismiss and cancel listeners. Once listener is null, a late click or send
   * action no longer reaches the caller.
   */
  override fun clearDialog() {
    super.clearDialog()
    val dialog = dialog
    dialog?.setOnShowListener(null)

    // break the references held by the views
    confirmPasswordField.setOnEditorActionListener(null)
    listener = null
  }

  override fun onRestoreState(state: Bundle?) {
    super.onRestoreState(state)
    // A null bundle or missing key passes null, which TextView.setText treats as empty text.
    newPasswordET.setText(state?.getCharSequence(SAVE_STATE_NEWS_PASSWORD))
    confirmPasswordField.setText(state?.getCharSequence(SAVE_STATE_CONFIRM_NEW_PASSWORD))
  }

  override fun onSaveState(out: Bundle?) {
    super.onSaveState(out)
    // The keys are private constants, so only onRestoreState reads these values back.
    out?.putCharSequence(SAVE_STATE_NEWS_PASSWORD, newPasswordET.text)
    out?.putCharSequence(SAVE_STATE_CONFIRM_NEW_PASSWORD, confirmPasswordField.text)
  }

  /**
   * Locks the form while an update is pending; nothing in this class re-enables it, so after a
   * failure the caller must pass true. Before the dialog exists, only the two fields are changed.
   */
  fun setInputsEnabled(enabled: Boolean) {
    newPasswordET.isEnabled = enabled
    confirmPasswordField.isEnabled = enabled
    dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = enabled
    dialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.isEnabled = enabled
  }

  fun getActionToken(): String {
    return actionToken
  }

  /**
   * Both checks must pass, and && stops at the first failure, so a too-short password is not also
   * checked for a match. The listener receives the field's live Editable, not a copy.
   */
  private fun submitPassword() {
    if (newPasswordET.validateMinLength(newPasswordLayout)
      && newPasswordET.validatePasswordMatch(
        newPasswordLayout,
        confirmPasswordField, confirmPasswordLayout
      )
    ) {
      // update password
      setInputsEnabled(false)
      listener?.onPasswordUpdated(actionToken, newPasswordET.text)
    }
  }

  /**
   * Password completed listeners interface
   */
  fun interface PasswordUpdateListener {

    /**
     * Called when a valid password is set by the user
     *
     * @param actionToken the token the dialog was opened with
     * @param password the new password
     */
    fun onPasswordUpdated(actionToken: String, password: CharSequence)
  }

  companion object {
    private const val SAVE_STATE_NEWS_PASSWORD = "UpdatePasswordDialog.SAVE_STATE_NEWS_PASSWORD"
    private const val SAVE_STATE_CONFIRM_NEW_PASSWORD =
      "UpdatePasswordDialog.SAVE_STATE_CONFIRM_NEW_PASSWORD"
  }
}

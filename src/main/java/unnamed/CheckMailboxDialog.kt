/*
 * Builds a dialog whose title and message depend on the check type, and binds the check_mailbox
 * layout once at construction. In the two password cases the message gets a clickable span.
 * Tapping it tells the listener whether the type was UpdatePassword, then dismisses the dialog.
 * The magic-link case shows plain text only. clearDialog empties both views and drops the listener
 * and the binding, so later clicks reach no listener.
 */
package unnamed

import android.content.Context
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.text.method.LinkMovementMethod

/**
 * Simple dialog used to let user know they need to check their mailbox.  This is used
 * when they request to reset their password, or they request to sign in with a magic
 * link.
 */
class CheckMailboxDialog(
        context: Context,
        val checkType: CheckType,
        private var listener: ActionListener?)
    : BaseDialog(context, R.layout.check_mailbox) {

    /**
     * This is nullable so clearDialog can release it, and every later use goes through safe calls.
     */
    private var binding: CheckMailboxBinding? = CheckMailboxBinding.bind(contentView)

    enum class CheckType {
        UpdatePassword,
        ResetPassword,
        MagicLink
    }

    interface ActionListener {
        // Called when the link in the message is clicked; true for UpdatePassword.
        fun onAction(isUpdatePassword: Boolean)
    }

    /**
     * The OK button has no handler, so pressing it only closes the dialog.
     */
    override fun createDialog(context: Context): AlertDialog {
        return MaterialAlertDialogBuilder(context)
                .setView(contentView)
                .setPositiveButton(android.R.string.ok, null)
                .create()
    }

    init {
        when (checkType) {
            // Both password types share the same title and message, and only the flag passed to
            // the listener differs.
            CheckType.ResetPassword, CheckType.UpdatePassword -> {
                binding?.title?.setText(R.string.reset_password_title)
                val style = object : HighlightClickableSpan() {
                    override fun onClick(widget: View) {
                        listener?.onAction(checkType == CheckType.UpdatePassword)
                        dismiss()
                    }
                }
                val message = SpannableString(context.getString(R.string.reset_password_message))
                val urlName = context.getString(R.string.pmc_check_mailbox_reset_password_link_action_span)
                LinkUtils.setClickableSpan(message, style, urlName)
                binding?.message?.run {
                    // Without a link movement method, the span inside the text would never receive
                    // clicks.
                    movementMethod = LinkMovementMethod()
                    setText(message, TextView.BufferType.SPANNABLE)
                }
            }
            CheckType.MagicLink -> {
                binding?.title?.setText(R.string.magic_link_title)
                binding?.message?.setText(R.string.magic_link_message)
            }
        }
    }

    override fun clearDialog() {
        super.clearDialog()

        binding?.title?.setText(null)
        binding?.message?.setText(null)

        // Dropping the listener here keeps the span's click handler from calling back after the
        // dialog is cleared.
        listener = null
        binding = null
    }
}

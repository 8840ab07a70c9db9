package unnamed

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.torvito.android.api.LoginType

/**
 * Offers to sign in by a link sent to [email] (the account creation found that the address already
 * has an account): the positive button sends the link through the flow's view model, whose result
 * the sign-in screen answers with the check-your-mailbox dialog.
 */
class MagicLinkLoginDialog(
    context: Context,
    private val activity: Activity,
    private val host: MessagePresenter,
    private val listener: LoginFlowListener?,
    private val viewModel: PMCViewModel,
    private val label: String,
    val email: CharSequence?
) : BaseDialog(context, R.layout.check_mailbox) {

    private val binding = CheckMailboxBinding.bind(contentView)

    init {
        binding.title.text = label
        binding.message.text = context.getString(R.string.pmc_magic_link_login_message, email ?: "")
    }

    override fun createDialog(context: Context): AlertDialog {
        return MaterialAlertDialogBuilder(context)
            .setView(contentView)
            .setPositiveButton(R.string.pmc_magic_link_send) { _, _ -> sendLink() }
            .setNegativeButton(R.string.pmc_cancel, null)
            .create()
    }

    private fun sendLink() {
        val address = email?.toString() ?: return
        listener?.onLoginWithType(activity, LoginType.MagicLink)
        viewModel.loginWithMagicLink(address)
    }
}

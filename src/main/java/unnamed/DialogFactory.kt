package unnamed

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import elleria.R

/**
 * The lottery's message dialogs: a title, a message and one button. The button's action tells what
 * it does for the screen that shows the dialog (a [Host]): [ACTION_NONE] closes the dialog,
 * [ACTION_RETRY] has the screen try its request again (a cancel button then gives up the screen).
 */
object DialogFactory {

    const val ACTION_NONE = 0
    const val ACTION_CANCEL = 1
    const val ACTION_RETRY = 2

    /** What a lottery screen does on a dialog's buttons. */
    interface Host {
        fun onRetry()
        fun onCancel()
    }

    class MessageDialog : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val args = requireArguments()
            val action = args.getInt(ARG_ACTION, ACTION_NONE)
            val host = activity as? Host
            val builder = AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE))
            val button = args.getString(ARG_BUTTON)
                ?: getString(if (action == ACTION_RETRY) R.string.lottery_retry else android.R.string.ok)
            builder.setPositiveButton(button) { _, _ ->
                when (action) {
                    ACTION_RETRY -> host?.onRetry()
                    ACTION_CANCEL -> host?.onCancel()
                }
            }
            if (action == ACTION_RETRY) {
                builder.setNegativeButton(android.R.string.cancel) { _, _ -> host?.onCancel() }
            }
            return builder.create()
        }
    }

    private const val ARG_TYPE = "type"
    private const val ARG_TITLE = "title"
    private const val ARG_MESSAGE = "message"
    private const val ARG_BUTTON = "button"
    private const val ARG_ACTION = "action"

    @JvmStatic
    fun createDialog(type: Int, title: String?, message: String?, button: String?, action: Int?): DialogFragment? =
        MessageDialog().apply {
            arguments = Bundle().apply {
                putInt(ARG_TYPE, type)
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
                putString(ARG_BUTTON, button)
                putInt(ARG_ACTION, action ?: ACTION_NONE)
            }
        }

    @JvmStatic
    fun newInstance(type: Int, title: String?, message: String?, button: String?, action: Int?): DialogFragment? =
        createDialog(type, title, message, button, action)

    /** No connection: the screen can try again once it is back. */
    @JvmStatic
    fun createNetworkErrorDialog(resources: Resources): DialogFragment? =
        createDialog(0, resources.getString(R.string.lottery_error_title),
            resources.getString(R.string.lottery_error_network), null, ACTION_RETRY)

    @JvmStatic
    fun createNoNetworkDialog(resources: Resources): DialogFragment? =
        createDialog(0, resources.getString(R.string.lottery_error_title),
            resources.getString(R.string.lottery_error_network), null, ACTION_NONE)

    /** The server failed: the screen can try again. */
    @JvmStatic
    fun newErrorInstance(resources: Resources): DialogFragment? =
        createDialog(0, resources.getString(R.string.lottery_error_title),
            resources.getString(R.string.lottery_error_server), null, ACTION_RETRY)
}

package unnamed

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import elleria.library.model.gson.channel.ChannelLite

/**
 * The dialog that a channel of the day grid opens ([ProgramDialogFragment]).
 */
object ProgramDialogFactory {

    fun create(channel: ChannelLite, beginTimestamp: Long): DialogFragment =
        ProgramDialogFragment().apply {
            arguments = Bundle(2).apply {
                putParcelable(ARG_CHANNEL, channel)
                putLong(ARG_TIMESTAMP, beginTimestamp)
            }
        }

    internal const val ARG_CHANNEL = "extra_channel"
    internal const val ARG_TIMESTAMP = "extra_begin_timestamp"
}

/**
 * A channel's programs of a day, in a dialog titled with the channel's name: the channel's
 * [ProgramListFragment], which closes the dialog when it opens a program.
 */
class ProgramDialogFragment : DialogFragment() {

    private val channel: ChannelLite?
        get() = requireArguments().getParcelable(ProgramDialogFactory.ARG_CHANNEL)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { setTitle(channel?.name) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val channel = channel ?: return
        if (savedInstanceState == null) {
            val timestamp = requireArguments().getLong(ProgramDialogFactory.ARG_TIMESTAMP, System.currentTimeMillis() / 1000L)
            childFragmentManager.beginTransaction()
                .replace(R.id.container, ProgramListFragment.newInstance(timestamp, channel.id, channel.name.orEmpty()))
                .commit()
        }
    }

    override fun onStart() {
        super.onStart()
        // The list fills the dialog, which takes the screen's height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}

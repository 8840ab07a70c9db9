/*
 * Dialog that tells the user a replay is on a channel's own service and offers to open its link.
 * The factory puts the title, channel and link into the arguments bundle. onCreate reads them
 * back, so they survive recreation. The button tracks a click, opens the link and dismisses the
 * dialog.
 */
package unnamed

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

class ReplayDialogFragment : BaseDialogFragment() {
    class ReplayDialogFactory internal constructor() {
        /**
         * Use this instead of the constructor, so the values go into arguments the system
         * restores.
         */
        fun newInstance(
            title: String,
            channel: String,
            replayLink: String
        ): ReplayDialogFragment {
            val fragment = ReplayDialogFragment()
            val args = Bundle()
            args.putString(ARG_REPLAY_TITLE, title)
            args.putString(ARG_REPLAY_CHANNEL, channel)
            args.putString(ARG_REPLAY_LINK, replayLink)
            fragment.arguments = args
            return fragment
        }
    }

    private var replayTitle: String? = null
    private var replayLink: String? = null
    private var replayChannel: String? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_dialog_replay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val description = view.findViewById<TextView>(R.id.description)
        val replay = view.findViewById<Button>(R.id.replay)
        // The channel is inserted into the redirection string, and the result is formatted as HTML
        // for the description.
        val text = getString(R.string.replay_redirection, replayChannel)
        description.text = HtmlFormatter.format(text)
        replay.setOnClickListener { openReplayLink(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read here, before onViewCreated, so the description text can use the
        // channel.
        replayTitle = arguments?.getString(ARG_REPLAY_TITLE)
        replayLink = arguments?.getString(ARG_REPLAY_LINK)
        replayChannel = arguments?.getString(ARG_REPLAY_CHANNEL)
        val context = context
        if (context != null) {
            // The screen is tracked only while a context is available.
            AnalyticsTracker.trackScreenFromResource(context, R.string.event_screen_replaydialog)
        }
    }

    private fun openReplayLink(view: View) {
        val activity = activity
        // Does nothing while detached, since opening the URI needs an activity.
        if (activity != null) {
            // The click event is tagged with the replay title.
            AnalyticsTracker.trackFormattedEvent(
                mAppContext,
                R.string.event_app_replaydialog_click,
                replayTitle
            )
            val uri = Uri.parse(replayLink)
            DialogsAndLinks.openUri(activity, uri)
            // Dismissed only after the link has been handed off.
            dismiss()
        }
    }

    companion object {
        private const val ARG_REPLAY_LINK = "replay_link"
        private const val ARG_REPLAY_TITLE = "replay_title"
        private const val ARG_REPLAY_CHANNEL = "replay_channel"

        @JvmField
        val FACTORY: ReplayDialogFactory = ReplayDialogFactory()
    }
}

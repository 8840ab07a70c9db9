package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramLite

/**
 * What the program detail's lists report: a message about the program, an offer to watch it
 * elsewhere, a broadcast to put in the calendar.
 */
interface BroadcastListHolder {

    interface BroadcastClickListener {
        fun showMessage(title: String)
        fun showVodMessage(vodProvider: String, title: String)
        fun addToCalendar(broadcast: ProgramLite)
    }
}

/**
 * The program's other broadcasts (day, hour and channel, and whether a reminder is set for it;
 * a tap puts the broadcast in the calendar), the header that counts them, and the program's replay
 * offer. The views are the detail's `broadcasts_group` (header `broadcasts_title`, rows in
 * `broadcasts_list`) and `replay_offer`; a layout without them shows nothing of this.
 */
class ProgramListView(
    private val view: View,
    private val host: Any?,
    private val listener: BroadcastListHolder.BroadcastClickListener?,
) {

    private val group: View? = view.findViewById(R.id.broadcasts_group)
    private val title: TextView? = view.findViewById(R.id.broadcasts_title)
    private val list: ViewGroup? = view.findViewById(R.id.broadcasts_list)
    private val replayOffer: TextView? = view.findViewById(R.id.replay_offer)

    fun bind(broadcasts: List<ProgramLite>, reminders: ProgramReminders) = setBroadcasts(broadcasts, reminders)

    /** One row a broadcast, in the order given; the group is hidden when there is none. */
    fun setBroadcasts(broadcasts: List<ProgramLite>, reminders: ProgramReminders) {
        val list = list ?: return
        list.removeAllViews()
        if (broadcasts.isEmpty()) {
            group?.visibility = View.GONE
            return
        }
        val context = list.context
        val dateLabels = DateLabelFormatter(context)
        for (broadcast in broadcasts) {
            val row = TextView(context)
            val day = dateLabels.formatBroadcastDateTime(context, broadcast)
            val channel = broadcast.Channel?.name.orEmpty()
            val reminded = reminders.isReminded(broadcast)
            row.text = if (reminded) context.getString(R.string.broadcast_row_reminded, day, channel)
            else context.getString(R.string.broadcast_row, day, channel)
            row.tag = broadcast.BroadcastId
            row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            row.setOnClickListener { listener?.addToCalendar(broadcast) }
            list.addView(row)
        }
        group?.visibility = View.VISIBLE
    }

    /** The header counts the program's broadcasts (the one shown and the others). */
    fun bindInfos(programDetail: ProgramDetail, imageLoader: ImageLoader?, clickListener: BroadcastListHolder.BroadcastClickListener?) {
        val count = (programDetail.Broadcasts?.size ?: 0) + if (programDetail.Broadcast != null) 1 else 0
        title?.text = view.resources.getQuantityString(R.plurals.program_broadcasts_count, count, count)
    }

    /**
     * The program's replay, while it can still be watched: its channel, and a tap tells the user
     * where to watch it.
     */
    fun bindOffers(programDetail: ProgramDetail, clickListener: BroadcastListHolder.BroadcastClickListener?) {
        val offer = replayOffer ?: return
        val replay = programDetail.replay
        val now = System.currentTimeMillis() / 1000
        val channel = replay?.channelName
        if (replay == null || channel.isNullOrEmpty() || (replay.endTimestamp > 0 && replay.endTimestamp < now)) {
            offer.visibility = View.GONE
            return
        }
        offer.text = offer.context.getString(R.string.program_replay_offer, channel)
        offer.visibility = View.VISIBLE
        offer.setOnClickListener { clickListener?.showVodMessage(channel, programDetail.Title.orEmpty()) }
    }
}

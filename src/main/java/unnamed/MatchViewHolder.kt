package unnamed

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import elleria.section.sport.library.model.SportCompet

/**
 * One match row of the sport screens: its day and hour, both teams with their logos, the score
 * once the match has started (with the live mark while it is on) and the logo of the channel that
 * shows it. A click on a row with a program opens that program.
 */
open class MatchViewHolder(
    view: View,
    private val teamLogoSize: String,
    private val channelImageSize: String,
    private val imageOption: PicassoLoader.Options,
    private val imageOptionChannel: PicassoLoader.Options,
    private val calendar: Calendar
) : RecyclerView.ViewHolder(view) {

    private val dateView: TextView? = view.findViewById(R.id.date)
    private val localName: TextView? = view.findViewById(R.id.local_name)
    private val visitorName: TextView? = view.findViewById(R.id.visitor_name)
    private val localLogo: ImageView? = view.findViewById(R.id.local_logo)
    private val visitorLogo: ImageView? = view.findViewById(R.id.visitor_logo)
    private val scoreView: TextView? = view.findViewById(R.id.score)
    private val liveView: View? = view.findViewById(R.id.live)
    private val channelView: ImageView? = view.findViewById(R.id.channel)
    private var loadListener: PicassoLoader.LoadListener? = null

    /** Told of each logo loaded into the row. */
    fun bindImage(listener: PicassoLoader.LoadListener?) {
        loadListener = listener
    }

    /** The format that the logos are asked in. */
    open fun getImageExtension(): String = "png"

    /** A match has a score once it has started (its timestamp is in seconds). */
    protected fun isScoreAvailable(match: SportCompet.Set.Match): Boolean =
        match.timestamp * 1000 <= System.currentTimeMillis()

    /** Shows the score, or the hour of a match still to come. */
    open fun bindMatch(match: SportCompet.Set.Match) {
        scoreView?.text = if (isScoreAvailable(match)) {
            "${match.team1?.score ?: 0} - ${match.team2?.score ?: 0}"
        } else {
            DateFormat.format("HH:mm", calendar).toString()
        }
    }

    fun bind(match: SportCompet.Set.Match, clickListener: AutoPromoActions.ClickHandlerFactory<in Any>?) {
        calendar.timeInMillis = match.timestamp * 1000
        dateView?.text = DateFormat.format("EEE d MMM HH:mm", calendar)
        localName?.text = match.team1?.name
        visitorName?.text = match.team2?.name
        loadLogo(localLogo, match.team1, teamLogoSize, imageOption)
        loadLogo(visitorLogo, match.team2, teamLogoSize, imageOption)
        liveView?.visibility = if (match.isLive) View.VISIBLE else View.GONE
        bindMatch(match)
        val program = match.program
        val channelUrl = program?.imageChannel?.originUrl
        channelView?.let { channel ->
            if (channelUrl.isNullOrEmpty()) {
                channel.visibility = View.GONE
            } else {
                channel.visibility = View.VISIBLE
                PicassoLoader.loadInto(channel, program!!.imageChannel!!.exactSizeForJava(channelImageSize), imageOptionChannel, loadListener)
            }
        }
        if (program != null && clickListener != null) {
            itemView.setOnClickListener { clickListener.onItemClick(program, match) }
        } else {
            itemView.setOnClickListener(null)
            itemView.isClickable = false
        }
    }

    private fun loadLogo(view: ImageView?, team: SportCompet.Set.Team?, size: String, options: PicassoLoader.Options) {
        view ?: return
        val url = team?.image?.originUrl
        if (url.isNullOrEmpty()) {
            view.setImageDrawable(null)
        } else {
            PicassoLoader.loadInto(view, team!!.image.exactSize(size, format = getImageExtension()), options, loadListener)
        }
    }

    fun setVisible(visible: Boolean) {
        itemView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun unbind() {
        localLogo?.let { PicassoLoader.cancelImageView(it) }
        visitorLogo?.let { PicassoLoader.cancelImageView(it) }
        channelView?.let { PicassoLoader.cancelImageView(it) }
        itemView.setOnClickListener(null)
    }
}

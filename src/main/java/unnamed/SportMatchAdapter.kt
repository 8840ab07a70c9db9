package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import elleria.section.sport.library.model.SportCompet

/**
 * The matches of a competition's calendar: headers (a set's name, or the "now" title) as strings,
 * and matches as pairs of the competition and the match, in the order given. Tennis matches show
 * each player's set scores (SportScoreViewHolder).
 */
class SportMatchAdapter(activity: Activity, items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(activity)
    private val items = ArrayList<Any>(items)
    private val logoSize: String
    private val channelSize: String
    private val logoOptions = PicassoLoader.newOptions()
    private val channelOptions = PicassoLoader.newOptions()
    private var clickHandler: AutoPromoActions.ClickHandlerFactory<Any?>? = null

    init {
        val logoWidth = activity.resources.getDimensionPixelSize(R.dimen.sport_match_logo_size)
        logoSize = "${logoWidth}x$logoWidth"
        val channelWidth = activity.resources.getDimensionPixelSize(R.dimen.sport_match_channel_size)
        channelSize = "${channelWidth}x$channelWidth"
    }

    fun setClickHandler(handler: AutoPromoActions.ClickHandlerFactory<Any?>?) {
        clickHandler = handler
    }

    fun setItems(newItems: List<Any>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun isEmpty(): Boolean = items.isEmpty()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when {
            item is String -> TYPE_HEADER
            ((item as Pair<*, *>).first as? SportCompetLite)?.sportType == "tennis" -> TYPE_TENNIS
            else -> TYPE_MATCH
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.sport_match_header, parent, false)) {}
        } else if (viewType == TYPE_TENNIS) {
            SportScoreViewHolder(inflater.inflate(R.layout.sport_match_row_tennis, parent, false),
                logoSize, channelSize, logoOptions, channelOptions, Calendar.getInstance())
        } else {
            MatchViewHolder(inflater.inflate(R.layout.sport_match_row, parent, false),
                logoSize, channelSize, logoOptions, channelOptions, Calendar.getInstance())
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is MatchViewHolder) {
            val match = (item as Pair<*, *>).second as SportCompet.Set.Match
            holder.bind(match, clickHandler)
        } else {
            (holder.itemView as TextView).text = item as String
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? MatchViewHolder)?.unbind()
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_MATCH = 1
        private const val TYPE_TENNIS = 2
    }
}

package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.section.sport.library.model.SportRanking

/**
 * A competition's rankings: each ranking's name as a header, followed by its lines (position,
 * team logo and name, points, played, won, drawn, lost and goal difference). A last row says that
 * more rankings follow when hasMore is set.
 */
class SportRankingAdapter(activity: Activity, private val sportType: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(activity)
    private val items = ArrayList<Any>()
    private var hasMore = false
    private val logoSize: String
    private val logoOptions = PicassoLoader.newOptions()

    init {
        val logoWidth = activity.resources.getDimensionPixelSize(R.dimen.sport_match_logo_size)
        logoSize = "${logoWidth}x$logoWidth"
    }

    fun setItems(newItems: List<Any>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun setHasMore(more: Boolean) {
        hasMore = more
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        if (items[position] is SportRanking) TYPE_HEADER else TYPE_LINE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.sport_ranking_header, parent, false)) {}
        } else {
            LineHolder(inflater.inflate(R.layout.sport_ranking_line, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is LineHolder) {
            holder.bind(item as SportRanking.Line)
        } else {
            (holder.itemView as TextView).text = (item as SportRanking).name
        }
    }

    private inner class LineHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val position: TextView = view.findViewById(R.id.position)
        private val logo: ImageView = view.findViewById(R.id.image)
        private val name: TextView = view.findViewById(R.id.name)
        private val points: TextView = view.findViewById(R.id.points)
        private val played: TextView = view.findViewById(R.id.played)
        private val record: TextView = view.findViewById(R.id.record)
        private val diff: TextView = view.findViewById(R.id.diff)

        fun bind(line: SportRanking.Line) {
            position.text = line.position.toString()
            name.text = line.name
            points.text = line.countPoints.toString()
            played.text = line.countPlayed.toString()
            // Tennis rankings have no draws.
            record.text = if (sportType == "tennis") "${line.countWin}-${line.countLost}"
            else "${line.countWin}-${line.countDraw}-${line.countLost}"
            diff.text = if (line.countDiff > 0) "+${line.countDiff}" else line.countDiff.toString()
            if (line.Image.originUrl.isNullOrEmpty()) {
                logo.setImageDrawable(null)
            } else {
                PicassoLoader.loadInto(logo, line.Image.exactSizeForJava(logoSize), logoOptions, null)
            }
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_LINE = 1
    }
}

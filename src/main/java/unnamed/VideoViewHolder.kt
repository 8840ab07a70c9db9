/*
 * Holds the views of one ItemVideo row and fills them in bind: click handler, title, a mm:ss
 * duration, a thumbnail sized to imageVideoSize, and an optional date line built from publishedAt.
 * The duration and date views are looked up as nullable, so layouts without them still bind. It
 * implements ViewHolderBinder, so the adapter's onViewRecycled calls onRecycled to clear the image
 * and listener.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telsanex.common.core.images.PrismaResizer
import kotlin.math.floor
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper.ItemVideo
import unnamed.AutoPromoActions.ClickHandlerFactory
import unnamed.AutoPromoActions.ViewHolderBinder
import unnamed.CardConfigs.CardConfig

class VideoViewHolder(
    view: View,
    private val imageVideoSize: String,
    private val imageOptions: CardConfig,
    private val clickListener: ClickHandlerFactory<ItemVideo>?,
    private val yesterday: String,
    private val today: String,
    private val tomorrow: String
) : RecyclerView.ViewHolder(view), ViewHolderBinder {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val durationView: TextView? = itemView.findViewById(R.id.duration)
    private val imageView: ImageView = itemView.findViewById(R.id.image)
    private val dateView: TextView? = itemView.findViewById(R.id.date)
    /**
     * Puts the formatted date and hour into the article_date string resource.
     */
    private val dateFormatter =
        { date: String, hour: String -> itemView.context.getString(R.string.article_date, date, hour) }

    /**
     * The listener is set again on every bind so it always holds the current video.
     */
    fun bind(video: ItemVideo) {
        itemView.setOnClickListener {
            clickListener?.onItemClick(video)
        }
        titleView.text = video.title
        durationView?.text = formatDuration(video.duration)
        imageView.loadUrlWithPlaceholder(
            video.getThumbnail().exactSizeForJava(this.imageVideoSize),
            this.imageOptions
        )
        // The date line is shown only when publishedAt has a time. Otherwise it is hidden, so a
        // reused row does not keep an old date.
        video.publishedAt?.time?.let { time ->
            val lastDate = DateFormatter.getDateFormatted(
                time, yesterday, today, tomorrow, "d MMMM yyyy"
            )
            val hourFormatted = DateFormatter.getDateFormatted(time, "HH:mm")
            dateView?.apply {
                text = dateFormatter(lastDate, hourFormatted)
                show(this)
            }
        } ?: dateView?.apply {
            hide(this)
        }


    }

    /**
     * Example: 125 seconds gives minutes floor(2.08) = 2 and seconds 5, so "02:05". Minutes are
     * not wrapped into hours, so 3725 gives "62:05".
     */
    private fun formatDuration(duration: Int): String {
        val minutes: Int = floor(duration / 60.0).toInt()
        val seconds: Int = (duration % 60.0).toInt()
        val displaySeconds: String = if (seconds > 9) seconds.toString() else "0$seconds"
        val displayMinutes: String = if (minutes > 9) minutes.toString() else "0$minutes"
        return "$displayMinutes:$displaySeconds"
    }

    /**
     * Called from the adapter's onViewRecycled to drop the image and listener before the row is
     * reused.
     */
    override fun onRecycled() {
        imageView.clear()
        itemView.setOnClickListener(null)
    }


}

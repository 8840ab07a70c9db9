/*
 * Binds one VodItem into a card row: the title with optional season and episode suffixes, the
 * image at a fixed size, a rating bar, either a duration or a hidden duration slot, and a genre
 * and year line. Views are looked up once when the holder is built. Each bind call overwrites
 * every bound view, and onRecycled clears the loaded image.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R
import elleria.section.vod.library.model.gson.VodItem

class VodItemViewHolder(view: View, private val imageVideoSize: String, private val imageOptions: CardConfigs.CardConfig, private val vodProvider: DeepLinkInfo) : RecyclerView.ViewHolder(view), RecyclerViewTypedAdapter.Recyclable {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val imageView: ImageView = itemView.findViewById(R.id.image)
    private val ratingBar: RatingBar = view.findViewById(R.id.rating_tl)
    private val infosView: TextView = view.findViewById(R.id.infos_prog)
    private val durationView: TextView = view.findViewById(R.id.duration)
    private val providerImageView: ImageView = view.findViewById(R.id.image_provider)

    @SuppressLint("SetTextI18n")
    fun bind(
        vodItem: VodItem
    ) {
        // This value is overwritten further down, once any season and episode suffixes have been
        // appended.
        titleView.text = vodItem.title

        val imageUrl = vodItem.image?.exactSizeForJava(imageVideoSize, "top")
        imageView.loadUrlWithPlaceholder(imageUrl, imageOptions)

        val rating = vodItem.rate
        // A rate of -1 or less counts as no rating, so the bar is emptied and dimmed. Otherwise
        // the rate is doubled onto a max of 10 with five stars. For example, a rate of 3.5 gives
        // progress 7, shown as three and a half stars.
        if (rating > -1) {
            ratingBar.max = 10
            ratingBar.numStars = 5
            ratingBar.progress = (rating * 2).toInt()
            ratingBar.alpha = 1f
        } else {
            ratingBar.progress = 0
            ratingBar.alpha = 0.5f
        }

        var title = vodItem.title

        // Season collections hide the duration and append season and episode labels. For example,
        // season 2 with 8 episodes becomes "Title - season label - episode label".
        if (vodItem.isSeasonCollection) {
            durationView.invisible()
            val episodeCount: Int? = vodItem.episodeCount?: 0
            val seasonNumber: Int? = vodItem.season?: 0
            // A missing or zero count defaults to 0 and adds no suffix.
            val seasonName = if (seasonNumber!=null && seasonNumber > 0) {
                itemView.resources.getString(R.string.vod_season_position, seasonNumber)
            } else { null }
            val episodeNb = if (episodeCount!=null && episodeCount > 0) {
                itemView.resources.getQuantityString(R.plurals.vod_episode, episodeCount, episodeCount)
            } else { null }
            if (seasonName != null) {
                title = "$title - $seasonName"
            }
            if (episodeNb != null) {
                title = "$title - $episodeNb"
            }

        } else {
            (vodItem.duration ?: 0).let { duration ->
                if (duration > 0) {
                    durationView.text = formatDuration(duration)
                    durationView.show()
                } else {
                    durationView.invisible()
                }
            }
        }
        var text = "${vodItem.formatGenre}"
        // A missing or zero year leaves only the genre. For example, 2019 gives "genre - 2019".
        val year = vodItem.releasedYear?: 0
        if (year > 0) {
            text = "${text} - ${year}"
        }
        titleView.text = title
        infosView.text = text
        providerImageView.setImageResource(vodProvider.sortOrder)
    }

    override fun onRecycled() {
        imageView.clear()
    }
}

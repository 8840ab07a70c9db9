/*
 * Shows one TV season item in a list row with its title, position counter, picture and synopsis,
 * and reports row taps to the listener. bind must run first: the click handler set up in init
 * reads the item that bind last stored, and it ignores taps while that item is still null.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import elleria.section.tvshow.library.model.gson.TvSeasonItem
import unnamed.CardConfigs.CardConfig
import unnamed.TvShowEpisodeListViewHolder.TvShowEpisodeListener

class EpisodeViewHolder(view: View, private val listener: TvShowEpisodeListener) : RecyclerView.ViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.title)
    private val pictureView: ImageView = view.findViewById(R.id.picture)
    private val seasonCounterView: TextView = view.findViewById(R.id.season_counter)
    private val synopsisView: TextView = view.findViewById(R.id.synopsis)
    private var seasonItem: TvSeasonItem? = null

    init {
        itemView.setOnClickListener { onItemClick(this, it) }
    }

    fun bind(seasonItem: TvSeasonItem, imageProgramSize: String, programImageOptions: CardConfig) {
        this.seasonItem = seasonItem
        // TextUtils.isEmpty treats null and empty alike, so either one hides the title.
        if (TextUtils.isEmpty(seasonItem.title)) {
            titleView.hide()
        } else {
            titleView.show()
            titleView.text = seasonItem.title
        }
        // A null position skips the let block and leaves textResult null; otherwise the block
        // yields Unit. With position 3, the counter shows the formatted index, and the row's
        // content description reads that text followed by the title.
        val textResult = seasonItem.position?.toInt()?.let {
            val str: String = itemView.context.getString(R.string.tvShowEpisode_index, it)
            seasonCounterView.show()
            seasonCounterView.text = str
            itemView.contentDescription = "$str ${seasonItem.title}"
        }
        if (textResult == null) {
            seasonCounterView.hide()
            itemView.contentDescription = seasonItem.title
        }
        pictureView.loadUrlWithPlaceholder(seasonItem.image?.exactSize(imageProgramSize, "top"), programImageOptions)
        synopsisView.text = seasonItem.synopsis
    }

    companion object {
        private fun onItemClick(holder: EpisodeViewHolder, view: View) {
            holder.seasonItem?.let { holder.listener.onEpisodeClick(it) }
        }
    }
}

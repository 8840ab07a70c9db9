package unnamed

import androidx.recyclerview.widget.DiffUtil
import elleria.section.tvshow.library.model.gson.TvSeasonItem

class TvSeasonDiffCallback : DiffUtil.ItemCallback<TvSeasonItem>() {
    override fun areItemsTheSame(oldItem: TvSeasonItem, newItem: TvSeasonItem): Boolean {
        // Compares by id only.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: TvSeasonItem, newItem: TvSeasonItem): Boolean {
        // Compares every field that the row shows, so a change to any of them is detected.
        return oldItem.position == newItem.position && oldItem.title == newItem.title &&
                oldItem.synopsis == newItem.synopsis && oldItem.image?.originUrl == newItem.image?.originUrl
    }
}

package unnamed

import androidx.recyclerview.widget.DiffUtil
import elleria.section.tvshow.library.model.gson.TvSeasonItem

class TvSeasonDiffCallback : DiffUtil.ItemCallback<TvSeasonItem>() {
    override fun areItemsTheSame(oldItem: TvSeasonItem, newItem: TvSeasonItem): Boolean {
        // Compares by id only.
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: TvSeasonItem, newItem: TvSeasonItem): Boolean {
        // Compares by position only, ignoring every other field.
        return oldItem.position == newItem.position
    }
}

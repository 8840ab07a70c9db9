package unnamed

import androidx.recyclerview.widget.DiffUtil
import elleria.section.tvshow.library.model.gson.TvSeasonItem

class TvSeasonDiffCallback : DiffUtil.ItemCallback<TvSeasonItem>() {
    public override fun b(oldItem: TvSeasonItem, newItem: TvSeasonItem): Boolean {
        // Compares by id only.
        return oldItem.getId() == newItem.getId()
    }

    public override fun a(oldItem: TvSeasonItem, newItem: TvSeasonItem): Boolean {
        // Compares by position only, ignoring every other field.
        return oldItem.getPosition() == newItem.getPosition()
    }
}

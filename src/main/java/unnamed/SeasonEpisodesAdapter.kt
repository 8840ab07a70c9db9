/*
 * Shows a season header row followed by paged TvSeasonItem episodes. Layout resource ids serve as
 * view types: position 0 uses the header layout and is never bound, and any later position n shows
 * paged item n - 1. Image size and card options are computed once in init and shared by every
 * episode bind.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.paging.PagingDataAdapter
import elleria.section.tvshow.library.model.gson.TvSeasonItem
import unnamed.CardConfigs.CardConfig

class SeasonEpisodesAdapter(
        context: Context,
        private val listener: TvShowEpisodeListViewHolder.TvShowEpisodeListener
) : PagingDataAdapter<TvSeasonItem, RecyclerView.ViewHolder>(TvSeasonDiffCallback()) {

    private val layoutInflater = LayoutInflater.from(context)

    private val imageOptions: CardConfig
    private val imageSize: String

    init {
        imageOptions = CardConfigs.buildOptions(context, targetHeightDimen = R.dimen.tv_shows_episode_card_height, targetWidthDimen = R.dimen.tv_shows_episode_card_thumb_width)
        imageSize = CardConfigs.resolveSizeForDensityHigh(context.resources, "medium")
        imageOptions.error = DrawableFactory.createDrawable(context, imageOptions.width, imageOptions.height)
    }

    override fun getItemCount(): Int {
        // With no paged items the count is 1, so the header always shows. Ten episodes give eleven
        // rows.
        return super.getItemCount() + 1 // +1 for the season header row
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position > 0) {
            val vh = holder as EpisodeViewHolder
            // getItem returns null for a placeholder that hasn't loaded, and such a row is left
            // unbound. Position 3 reads item 2.
            getItem(position - 1)?.let {
                vh.bind(it, imageSize, imageOptions)
            }
        }
    }

    /**
     * Any view type other than the episode layout is inflated straight from its id into a plain
     * ViewHolder, and that is how the header row is built.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        R.layout.layout_tvshow_episodes -> EpisodeViewHolder(layoutInflater.inflate(R.layout.layout_tvshow_episodes, parent, false), listener)
        else -> {
            ViewHolder(layoutInflater.inflate(viewType, parent, false))
        }
    }

    override fun getItemViewType(position: Int) = if (position == 0) {
        R.layout.layout_tvshow_season_header
    } else {
        R.layout.layout_tvshow_episodes
    }
}

/*
 * Row holder showing a season spinner above a paged list of episodes. bindTvShow rebuilds the
 * spinner only when the season count changes and reports season 0 at once. Later season picks are
 * passed to the listener. Paged episode data comes back through updateSeasonContent, which submits
 * it on the lifecycle owner's scope. A coroutine started at construction watches the adapter's
 * load states and scrolls the list to the top after each completed refresh.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState as PagingLoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import android.app.Activity
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import elleria.section.tvshow.library.model.gson.TvSeasonItem

class TvShowEpisodeListViewHolder(view: View, private val lifecycleOwner: LifecycleOwner, private val listener: TvShowEpisodeListener) : RecyclerView.ViewHolder(view) {
    interface TvShowEpisodeListener {
        fun onSeasonSelected(season: Int)
        fun onEpisodeClick(episode: TvSeasonItem)
    }

    private val seasonSpinner = view.findViewById<Spinner>(R.id.series_season_title)
    private val episodesRecyclerView = view.findViewById<RecyclerView>(R.id.episodes_list)
    private val episodeAdapter = SeasonEpisodesAdapter(view.context, listener)

    private var selectedPosition = 0

    init {
        episodesRecyclerView.adapter = episodeAdapter

        // Scrolls back to the top each time the load state changes to LoadState.c
        lifecycleOwner.lifecycleScope.launchWhenCreated {
            // Only changes of the refresh state get through, and only those ending in NotLoading,
            // so appends and repeated emissions leave the scroll position alone.
            episodeAdapter.loadStateFlow
                .distinctUntilChangedBy { it.refresh }
                .filter { it.refresh is PagingLoadState.NotLoading }
                .collect { episodesRecyclerView.scrollToPosition(0) }
        }

        val dividerDrawable = ContextCompat.getDrawable(itemView.context, R.drawable.horizontal_divider)
        if (dividerDrawable != null) {
            val types = intArrayOf(2131624295)
            episodesRecyclerView.addItemDecoration(HorizontalDividerDecoration(dividerDrawable, 0, *types))
        }
    }

    fun bindTvShow(tvShow: TvShow) {
        val adapter = seasonSpinner.adapter
        // The spinner is rebuilt only when it has no adapter or a different season count, so
        // rebinding the same show keeps the chosen season.
        if (adapter == null || adapter.count != tvShow.nbSeason) {
            // The listener is cleared before the adapter and selection are reset, and season 0 is
            // reported directly instead.
            seasonSpinner.onItemSelectedListener = null
            seasonSpinner.adapter = SeasonSpinnerAdapter(itemView.context, tvShow.nbSeason)
            seasonSpinner.setSelection(0, false)
            selectedPosition = 0
            listener.onSeasonSelected(0)

            seasonSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Repeats of the stored position are dropped, so the position 0 already
                    // reported on rebuild is not sent twice.
                    if (selectedPosition != position) {
                        selectedPosition = position
                        listener.onSeasonSelected(position)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
    }

    fun updateSeasonContent(list: PagingData<TvSeasonItem>) {
        // submitData suspends while this data set is active, so it runs in its own coroutine.
        lifecycleOwner.lifecycleScope.launch { episodeAdapter.submitData(list) }
    }

    private class SeasonSpinnerAdapter(
        context: Context,
        private val seasonCount: Int
    ) : ChannelListAdapter<String>(context as Activity) {
        override fun getDropDownView(seasonIndex: Int, convertView: View?, parent: ViewGroup?): View {
            val viewRoot = (convertView
                ?: inflater.inflate(R.layout.spinner_dropdown_item, parent, false)) as TextView

            bindSeasonLabel(seasonIndex, viewRoot)
            return viewRoot
        }

        override fun getView(seasonIndex: Int, convertView: View?, parent: ViewGroup?): View {
            val viewRoot = (convertView
                ?: inflater.inflate(R.layout.toolbar_spinner_item, parent, false)) as TextView

            bindSeasonLabel(seasonIndex, viewRoot)
            return viewRoot
        }

        override fun getCount() = seasonCount

        override fun getItemId(position: Int) = position.toLong()

        private fun bindSeasonLabel(seasonIndex: Int, viewRoot: TextView) {
            // Positions are zero-based but labels count from one, so index 0 fills season_x with
            // 1.
            viewRoot.text = viewRoot.context.getString(R.string.season_x, seasonIndex + 1)
        }
    }
}

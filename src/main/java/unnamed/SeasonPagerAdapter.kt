/*
 * Drives a two-page pager where position 0 shows a season info holder and position 1 shows an
 * episode list holder. Setting rating, playbackState, season or seasonItems rebinds the live
 * holder directly when one exists; otherwise most of them call notifyDataSetChanged.
 * instantiateItem then binds whatever values are stored at that time. destroyItem clears the
 * holder reference, so later setters stop binding into a detached view.
 */
package unnamed

import android.view.ViewGroup
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.paging.PagingData
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import elleria.section.tvshow.library.model.gson.TvSeasonItem

class SeasonPagerAdapter(
    private val activityCompat: BaseActivity,
    private val lifecycleOwner: LifecycleOwner,
    private val videoPlayerBridge: VideoPlayerCallbacks,
    private val pictureLoader: ImageLoader,
    private val listener: TvShowEpisodeListViewHolder.TvShowEpisodeListener,
    private val ratingActionListener: InlineContentHost.OnContentEventListener,
) : PagerAdapter() {

    private var infoHolder: SeasonInfoHolder? = null
    private var episodesHolder: TvShowEpisodeListViewHolder? = null

    var rating: ContentRate? = null
        set(value) {
            // Assigning an equal value is ignored, so it causes no rebind.
            if (value != field) {
                field = value
                (infoHolder?.run { season?.let { bind(it, playbackState, value) } }) ?: notifyDataSetChanged()
            }
        }

    var playbackState: BookmarksState = BookmarksState(AlertEmails.EMPTY, BroadcastReminders.EMPTY)
        set(value) {
            if (value != field) {
                // Unlike the other setters, nothing is notified when no info holder exists; the
                // stored value is only picked up at the next instantiateItem.
                field = value
                (infoHolder?.run { season?.let { bind(it, value, rating) } })
            }
        }

    var season: TvShow? = null
        set(value) {
            if (value != field) {
                field = value
                if (value != null) {
                    (infoHolder?.run {
                        bind(value, playbackState, rating)
                        // This runs inside the info holder's run block, so the episode list only
                        // gets the show here while the info page is also alive.
                        episodesHolder?.bindTvShow(value)
                    }) ?: notifyDataSetChanged()
                }
            }
        }

    var seasonItems: PagingData<TvSeasonItem>? = null
        set(value) {
            // There is no equality check, so every assignment is forwarded, even of the same
            // PagingData; null is stored but never pushed.
            field = value
            value?.let { episodesHolder?.updateSeasonContent(it) ?: notifyDataSetChanged() }
        }


    private val layoutInflater = activityCompat.layoutInflater

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        when (position) {
            0 -> infoHolder = null
            1 -> episodesHolder = null
        }
        container.removeView((item as RecyclerView.ViewHolder).itemView)
    }

    override fun getPageTitle(position: Int): CharSequence = when (position) {
        0 -> activityCompat.getString(R.string.tab_synopsis)
        else -> activityCompat.getString(R.string.tab_episodes)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        when (position) {
            0 -> {
                return SeasonInfoHolder(
                    layoutInflater.inflate(R.layout.season_info_top, container, false),
                    activityCompat, videoPlayerBridge,
                    pictureLoader, ratingActionListener
                ).apply {
                    infoHolder = this
                    season?.let { bind(it, playbackState, rating) }
                    container.addView(itemView)
                }
            }
            1 -> {
                return TvShowEpisodeListViewHolder(
                    layoutInflater.inflate(R.layout.episode_list_older, container, false),
                    lifecycleOwner,
                    listener
                ).apply {
                    episodesHolder = this
                    season?.let { bindTvShow(it) }
                    seasonItems?.let { updateSeasonContent(it) }
                    container.addView(itemView)
                }
            }
        }
        // Reached only for positions other than 0 and 1, which a count of 2 never requests.
        return  super.instantiateItem(container, position)
    }

    /**
     * Each page object is a ViewHolder, so a view matches when it is that holder's itemView.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view == (item as RecyclerView.ViewHolder).itemView

    override fun getCount(): Int = 2

}

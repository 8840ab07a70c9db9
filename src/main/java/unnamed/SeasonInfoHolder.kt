/*
 * Binds one TV show's detail row in a RecyclerView: video card, review and synopsis, broadcast
 * list, casting, related news and banners, plus an inline content block fed by ContentRate. Each
 * child binder is built once from the item view, and bind pushes a TvShow through them in a fixed
 * order. The holder also serves as BroadcastClickListener for the program list, where it logs
 * analytics and opens a ProgramFragment dialog.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import elleria.library.manager.RatingRepository
import elleria.library.model.gson.program.ProgramLite
import elleria.section.news.library.model.NewsLite

class SeasonInfoHolder(view: View,
                       private val activityCompat: BaseActivity,
                       private val videoPlayerBridge: VideoPlayerCallbacks,
                       private val pictureLoader: ImageLoader,
                       ratingActionListener: InlineContentHost.OnContentEventListener)
    : RecyclerView.ViewHolder(view), BroadcastListHolder.BroadcastClickListener {

    /**
     * The item view must be a ViewGroup; otherwise this cast throws when the holder is created.
     */
    private val headerView = ProgramDetailsBinder(view as ViewGroup, 0, false)

    private val relatedNewsView = NewsBlockBinder(view, activityCompat, 2131166224)

    private val adSponsorContainer: ViewGroup = view.findViewById(R.id.adSponsor)

    /**
     * Both banner containers are optional lookups, and the first banner is bound only when both of
     * them exist.
     */
    private var bannerContainer: ViewGroup? = view.findViewById(R.id.include_first)

    private val bannerSecondaryContainer: ViewGroup? = view.findViewById(R.id.include_first2)

    private val sponsorLabel: View = view.findViewById(R.id.sponsor_label)

    private val videoInfoView = VideoCardBinder(view)

    private val programListView = ProgramListView(view, activityCompat, this)

    private val ratingView = ReviewBinder(view)

    /**
     * bind uses this factory result with a safe call, so the inline block may be absent.
     */
    private val contentHost = InlineContentHost.create(view as ViewGroup, RatingRepository.ContentType.TV_SHOW, ratingActionListener)

    private fun bindBanners(tvShow: TvShow) {

        // Unlike the last banner and the related-news banner, the first banner gets no share URL.
        val bannerId1 = BannerConfig("wBannerTVShowFirst", tvShow.id, tvShow.title, isSticky = false, pageType = "collection")

        bannerContainer?.let { container ->
            bannerSecondaryContainer?.let { secondaryContainer ->
                BannerBinder.bindFirst(activityCompat, container, bannerId1, secondaryContainer)
            }
        }

        val bannerId2 = BannerConfig("wBannerTVShowLast", tvShow.id, tvShow.title, tvShow.shareUrl, isSticky = false, pageType = "collection")

        BannerBinder.bindLast(activityCompat, adSponsorContainer, bannerId2, sponsorLabel)

    }

    private fun bindPrograms(tvShow: TvShow, programReminders: ProgramReminders) {
        // A null broadcast list is passed on as an empty list.
        programListView.bind(tvShow.broadcasts ?: emptyList(), programReminders)
    }

    private fun bindShare(tvShow: TvShow) {

        // The casting list is created only when casting is present and not empty.
        tvShow.casting?.let { casting ->
            if (casting.isNotEmpty()) {
                CastingList.createIn(itemView.context, casting, itemView)
            }
        }

    }

    private fun bindRelatedNews(tvShow: TvShow) {
        // With three articles, the first becomes the lead, the other two become extras, and a
        // related-news banner is added. With two articles there is one extra and no banner, and
        // with one article there are no extras. A null or empty list binds nothing.
        tvShow.articles?.let { newsList ->

            val first = newsList.firstOrNull() ?: return@let


            val extras: List<NewsLite>
            val banner: BannerConfig?

            if (newsList.size > 1) {

                if (newsList.size > 2) {
                    banner = BannerConfig("wBannerTVShowRelatedNews", tvShow.id, tvShow.title, tvShow.shareUrl, isSticky = false, pageType = "collection")
                } else {
                    banner = null
                }

                extras = newsList.subList(1, newsList.size)

            } else {
                extras = emptyList()
                banner = null
            }

            relatedNewsView.bind(first, extras, adConfig = banner)
        }
    }

    private fun bindHeader(tvShow: TvShow) {
        // A missing rating is shown as 0.0, and a missing synopsis as empty text.
        ratingView.bindReview(tvShow.review, tvShow.rating ?: 0.0)
        headerView.bindSynopsis(tvShow.synopsis ?: "")
    }

    private fun bindVideo(tvShow: TvShow) {
        tvShow.video?.let {v ->
            videoPlayerBridge.onPlayerStarted(v.Permalink)
            videoInfoView.bind(videoPlayerBridge, pictureLoader, v, tvShow.title)
        }
    }

    fun bind(tvShow: TvShow, programReminders: ProgramReminders, contentRate: ContentRate?) {
        bindVideo(tvShow)
        bindHeader(tvShow)
        bindPrograms(tvShow, programReminders)
        bindShare(tvShow)
        bindRelatedNews(tvShow)
        bindBanners(tvShow)

        // contentRate may be null, and the second argument is always passed as null.
        contentHost?.bindContent(contentRate, null)
    }


    override fun showVodMessage(vodProvider: String, title: String) {
        // Logs a formatted analytics event with the provider and title; no dialog is shown here.
        Analytics.trackFormattedEvent(itemView.context, R.string.tvshow_show_episode_details_vod_unavailable_notify_dialog, vodProvider, title)
    }

    override fun showMessage(title: String) {}

    override fun addToCalendar(broadcast: ProgramLite) {
        // Logs the reminder event, then opens a ProgramFragment dialog for the chosen broadcast.
        Analytics.trackFormattedEvent(itemView.context, R.string.section_program_reminder, broadcast.Title)
        activityCompat.showDialog(ProgramFragment.newInstance(broadcast))
    }
}

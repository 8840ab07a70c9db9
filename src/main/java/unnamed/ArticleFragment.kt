/*
 * Extends the news detail screen with a video player header, a photo banner, an ad banner, a
 * JavaScript bridge for the article WebView, and Firebase App Indexing plus Parsely tracking.
 * onCreate registers the player broadcast receiver, attaches playerConfig to a VideoHost activity
 * and loads the preroll placement that createArguments later reads. onViewCreated looks up the
 * views that bindNews and loadContent then fill. onNewsBound indexes the article and starts a view
 * Action that onStop ends. Teardown mirrors setup: onDestroyView unbinds the banner and clears
 * view references, onDestroy unregisters the receiver, and onDetach detaches from the host.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.fragment.app.viewModels
import com.telsanex.youpub.tracking.mediametrie.EstatVideoTracker
import org.koin.android.ext.android.inject
import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import com.google.firebase.appindexing.builders.Actions
import com.google.firebase.appindexing.builders.Indexables
import com.parsely.parselyandroid.ParselyTracker
import elleria.section.news.ui.detail.NewsDetailViewModel
import elleria.library.youpub.PrerollPlacementTL
import elleria.section.videos.library.model.gson.VideoLite

class ArticleFragment : NewsDetailFragment(), VideoPlayerCallbacks, ImageLoader {

    /**
     * These view references are only set between onViewCreated and onDestroyView, so any code
     * using them must check for null.
     */
    private var bannerView2: View? = null
    private var playerContainer: ViewGroup? = null
    private var actionView: View? = null
    /**
     * Holds the view Action started in onNewsBound, so onStop can end it.
     */
    private var ad: Action? = null
    private val trackingService: ConsentHelper by inject<ConsentHelper>()
    private val videoService: FirebaseUserActions by inject<FirebaseUserActions>()
    private val favoriteService: FirebaseAppIndex by inject<FirebaseAppIndex>()
    private val newsAdsController: ParselyTracker by inject<ParselyTracker>()
    /**
     * Set from onPlayerStarted; until a player has started, getVideoOptions returns null.
     */
    var trackingId: String? = null
        private set
    private var videoCardBinder: VideoCardBinder? = null
    private var prerollConfig: PrerollPlacementTL? = null
    /**
     * Only ever set to true, in bindNews when the article has at least one photo; shouldShowAd
     * returns it.
     */
    private var hasPlayableVideo: Boolean = false

    override val playerConfig: VideoPlayerHelper = object : VideoPlayerHelper() {

        override fun getVideoOptions(idDiffusion: String?): VideoOptions? {
            val trackingId = this@ArticleFragment.trackingId
            // Once a player has reported its id, returns an EstatVideoTracker built from the app
            // id string, that id and false.
            return if (trackingId == null) null else EstatVideoTracker(
                getString(R.string.mediametrie_video_appid),
                trackingId,
                false
            )
        }

        override fun createArguments(autoplayEnabled: Boolean): Bundle {
            val args = Bundle(10)
            args.putBoolean("extra_sync_is_header_integration", true)
            args.putBoolean("extra_default_autoplay_enabled", true)
            args.putBoolean("extra_default_sound_enabled", false)
            args.putBoolean("extra_remove_when_video_completed", true)
            args.putBoolean("extra_display_autoplay_settings", true)
            args.putBoolean("extra_display_fullscreen_button", true)
            // With autoplay on, scrolling never pauses or plays the video; otherwise it does when
            // no autoplay preference is stored or the stored one is enabled (a stored "disabled"
            // gives false).
            if (autoplayEnabled) {
                args.putBoolean("extra_play_pause_video_when_scroll_change", false)
            } else {
                args.putBoolean(
                    "extra_play_pause_video_when_scroll_change",
                    !VideoPlayerHelper.VideoPlayer.hasAutoPlayPreference(
                        appContext
                    ) || VideoPlayerHelper.VideoPlayer.isAutoPlayEnabled(
                        appContext
                    )
                )
            }
            args.putString(
                "extra_tracking_brightcove_destination",
                SectionPathResolver.buildSectionPath("header", "news")
            )
            args.putInt(
                "extra_buttonsbar_bottom_padding",
                this@ArticleFragment.resources.getDimensionPixelSize(R.dimen.brightcove_header_height)
            )

            // Copied to a local so the nullable var can be smart-cast; without a preroll placement
            // no ad keys are added, and the player-id keys need a non-empty playerId.
            val prerollConfig = this@ArticleFragment.prerollConfig
            if (prerollConfig != null) {
                args.putParcelable("extra_ads_preroll_config", prerollConfig)
                if (!prerollConfig.playerId.isNullOrEmpty()) {
                    args.putString("extra_webview_player_id", prerollConfig.playerId)
                    args.putString(
                        "extra_webview_player_cmp_script",
                        buildCmpScript(this@ArticleFragment.trackingService, this@ArticleFragment.appContext)
                    )
                    args.putString("extra_webview_player_base_url", "https://www.listings.example/")
                }
            }
            return args
        }
    }

    /**
     * WebView calls these methods from JavaScript on a thread other than the UI thread, so each
     * checks isAdded first and reload hops to the UI thread.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun reload() {
            if (!isAdded) return
            if (news == null) return

            requireActivity().runOnUiThread {
                // Using the ViewModel instance tied to this Article Fragment
                val viewModel: NewsDetailViewModel by viewModels()
                viewModel.refresh()
            }
        }

        @JavascriptInterface
        fun showVideo(videoId: String, title: String) {
            if (!isAdded) return
            val videos = news?.videos
            // Finds the first video whose providerId equals videoId; no videos or no match means
            // nothing is launched.
            if (videos.isNullOrEmpty()) return

            var `object`: VideoLite? = null
            for (item in videos) {
                if (item.providerId == videoId) {
                    `object` = item
                    break
                }
            }

            if (`object` == null) return

            startActivity(
                ActivityLauncher.videoIntent(
                    requireActivity(),
                    `object`, "news", title
                )
            )
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; only the autoplay-disabled event is
     * tracked, any other event type is ignored.
     */
    private val playerEventReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            val action = intent.action
            if ("action_video_player_event" == action) {
                val eventType = intent.getStringExtra("key_event_type")
                if ("event_autoplay_settings_disable" == eventType) {
                    Analytics.trackEventResource(
                        this@ArticleFragment.appContext,
                        R.string.action_autoplay_disabled, "header"
                    )
                }
            }
        }
    }

    override fun onPlayerStarted(brightcoveProviderId: String?) {
        trackingId = brightcoveProviderId
    }

    override fun onPlayerStopped(brightcoveProviderId: String?) {
    }

    override fun onPlayerError(brightcoveProviderId: String?) {
        Analytics.trackEventResource(appContext, R.string.action_video_error, brightcoveProviderId)
    }

    override fun shouldShowAd(): Boolean {
        return hasPlayableVideo
    }

    @SuppressLint("AddJavascriptInterface")
    override fun onWebViewCreated(webView: WebView) {
        super.onWebViewCreated(webView)
        // Removing first leaves exactly one "Android" binding, pointing at a fresh JsBridge, when
        // a WebView is set up again.
        webView.removeJavascriptInterface("Android")
        webView.addJavascriptInterface(JsBridge(), "Android")
    }

    override fun loadContent() {
        super.loadContent()

        // Determine calling section
        var fromSection = "news"
        // Falls back to "news" when there are no arguments, the key is absent or its value is
        // null.
        if (arguments != null && requireArguments().containsKey("extra_from_section")) {
            fromSection = requireArguments().getString("extra_from_section", "news")
        }

        // Requires news to be non-null once super.loadContent has run; the banner is keyed by the
        // news id, title and category.
        val adConfig = BannerConfig(
            "wBannerNewsDetailLast", newsId.toString(),
            news!!.title, news!!.category, fromSection = fromSection
        )
        val keywords = news?.keywords
        if (keywords != null && !keywords.isEmpty()) {
            adConfig.setKeywords(*keywords.toTypedArray())
        }

        // The banner config is built every time, but binding is skipped while the views are not
        // present, before onViewCreated or after onDestroyView.
        if (playerContainer == null || actionView == null) {
            return
        }

        BannerBinder.bind(requireActivity(), playerContainer!!, adConfig, actionView!!)
    }

    override fun onNewsBound(newsDetail: ArticleEmbedHtml) {
        newsAdsController.trackURL(newsDetail.link, null, null, null)

        // save favorite
        // Without a title or a link, nothing is indexed.
        val newsFavorite = newsDetail.title ?: return
        val displayCategory = newsDetail.link ?: return
        // The view Action starts only after the index update succeeds; if the fragment is no
        // longer added when the start succeeds, the Action is ended at once, otherwise onStop ends
        // it through ad.
        favoriteService
            .update(Indexables.newSimple(newsFavorite, displayCategory))
            .addOnSuccessListener { aVoid ->
                DebugTrace.trace()
                val disposable =
                    Actions.newView(newsFavorite, displayCategory)
                videoService.start(disposable).addOnSuccessListener { aVoid1 ->
                    DebugTrace.trace()
                    if (!isAdded) {
                        videoService.end(disposable)
                    }
                }
                // Assigned as soon as start is requested, before it completes.
                this@ArticleFragment.ad = disposable
            }
    }

    override fun bindNews() {
        if (news != null) {
            val video = news!!.video
            if (video != null) {
                // Only Brightcove videos get a player card; this fragment acts as both the player
                // callbacks and the image loader.
                if (video.isBrightcove) {
                    videoCardBinder?.bind(this, this, video, news?.title)
                }
            }
        }

        // Photo banner and ad flag are set before super.bindNews runs; with photosCount 0 the
        // banner stays hidden and shouldShowAd stays false.
        if (news!!.photosCount > 0) {
            hasPlayableVideo = true
            bannerView2?.let { ViewUtils.show(it) }
            bannerView2?.setOnClickListener { v -> openDetailActivity() }
        }

        super.bindNews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        BroadcastRegistrar.registerReceiver(
            appContext,
            playerEventReceiver,
            "action_video_player_event"
        )

        val activity = requireActivity()
        // Only a VideoHost activity gets the player attached; onDetach makes the matching detach
        // call.
        if (activity is VideoPlayerHelper.VideoHost) {
            playerConfig
                .attachToHost(activity, getChildFragmentManager())
        }
        // Fetched once per fragment instance for the "news" section and read later in
        // createArguments.
        prerollConfig =
            PrerollPlacementProvider.getPrerollPlacement(appContext, "news", false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_article, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onDestroy() {
        BroadcastRegistrar.unregisterReceiver(appContext, playerEventReceiver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The banner is unbound while playerContainer is still set, then all view references are
        // dropped.
        BannerBinder.unbind(playerContainer)

        bannerView2 = null
        videoCardBinder = null
        playerContainer = null
        actionView = null

        newsAdsController.stopEngagement()
        super.onDestroyView()
    }

    override fun onDetach() {
        val activity = requireActivity()
        if (activity is VideoPlayerHelper.VideoHost) {
            playerConfig.detachFromHost(activity)
        }
        super.onDetach()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The category, when present, is sent as the "news" extra; super is still called and its
        // result returned.
        if (item.itemId == com.k.basemanager.R.id.contact) {
            val extraParams = HashMap<String, String>()
            val subtitle = news?.category
            if (subtitle != null) {
                extraParams.put("news", subtitle)
            }
            startActivity(IntentSource.createContactIntent(requireActivity(), extraParams))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        // Ends the view Action from onNewsBound, if one was started.
        ad?.let { videoService.end(it) }
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoCardBinder = VideoCardBinder(view)
        bannerView2 = view.findViewById<View>(R.id.banner2)
        playerContainer = view.findViewById<ViewGroup>(R.id.player_container)
        actionView = view.findViewById<View>(R.id.see_more)
    }

    private fun openDetailActivity() {
        // The slideshow gets only the photo count, so news must be non-null when the banner is
        // clicked.
        startActivity(
            ActivityLauncher.slideShowIntent(
                requireActivity(),
                news!!.photosCount
            )
        )
    }

    companion object {
        fun newInstance(newsId: Int, extra: Bundle? = null): ArticleFragment {
            val fragment = ArticleFragment()
            // When extra is given, that same Bundle gets the news id and becomes the arguments, so
            // the caller's Bundle is modified.
            val args = extra ?: Bundle(1)
            args.putInt("extra_news_id", newsId)
            fragment.setArguments(args)
            return fragment
        }
    }
}

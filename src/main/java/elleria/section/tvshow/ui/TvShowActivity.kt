/*
 * Shows a TV show's detail screen: a header image, the title and a description line, a tabbed
 * pager of show content and ratings, and an inline video player. TvShowViewModel, RatingViewModel
 * and RemindersViewModel publish LiveData that setupObservers routes into fields of
 * SeasonPagerAdapter and into the header views. User actions come back through the listener
 * interfaces the activity implements: tabs, season choice, episode clicks, rating, reporting and
 * the player callbacks. When canRate() is false, a rating is kept in pendingRating, the login flow
 * is launched through loginLauncher, and the rating is submitted from the login result;
 * pendingRating survives recreation through the saved state. The player receives its arguments
 * from playerConfigProvider, and player broadcasts are received only between onStart and onStop.
 */
package elleria.section.tvshow.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.telsanex.youpub.ads.PrerollPlacement
import com.telsanex.youpub.tracking.mediametrie.EstatVideoTracker
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.ViewState
import dev.chrisbanes.insetter.applyInsetter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import elleria.R
import elleria.library.manager.BaseAccountManager.ProgramPicker
import elleria.library.manager.RatingHandler
import elleria.library.manager.RatingRepository
import elleria.library.model.gson.ImageTemplate
import elleria.section.tvshow.library.model.gson.TvSeasonItem
import tv.zenbetix.library.customview.Progress
import unnamed.AnalyticsTracker
import unnamed.BaseActivity
import unnamed.BroadcastRegistrar
import unnamed.ConnectivityUtils
import unnamed.Constants
import unnamed.ContentRate
import unnamed.DrawableFactory
import unnamed.ImageLoader
import unnamed.AppIntents
import unnamed.IntentUtils
import unnamed.LoadState
import unnamed.CardConfigs
import unnamed.PrerollPlacementProvider
import unnamed.ProgramReminders
import unnamed.RateContentDialogs
import unnamed.RateContentDialogs.RateContentListener
import unnamed.InlineContentHost.OnContentEventListener
import unnamed.RatingViewModel
import unnamed.RemindersViewModel
import unnamed.SeasonPagerAdapter
import unnamed.SectionPathResolver
import unnamed.AppSignupService as SignupService
import unnamed.TvShow
import unnamed.TvShowEpisodeListViewHolder.TvShowEpisodeListener
import unnamed.TvShowViewModel
import unnamed.UserReview
import unnamed.VideoLifecycleHandler
import unnamed.VideoPlayerCallbacks
import unnamed.VideoPlayerHelper
import unnamed.ViewUtils
import unnamed.loadUrlWithPlaceholder

/**
 * Passes itself to SeasonPagerAdapter for several listener roles, so the adapter's callbacks land
 * directly in the overrides below.
 */
class TvShowActivity : BaseActivity(),
    VideoPlayerCallbacks,
    ImageLoader,
    TvShowEpisodeListener,
    TabLayout.OnTabSelectedListener,
    OnContentEventListener,
    RateContentListener {

    /**
     * Collects the selected season's episodes. onSeasonSelected cancels and replaces it, so only
     * the latest season writes contentAdapter.seasonItems.
     */
    private var seasonJob: Job? = null
    /**
     * Registered in onCreate with dataManager as the result contract and null before that. A
     * non-empty result string is treated as a successful login.
     */
    private var loginLauncher: ActivityResultLauncher<ProgramPicker.PickerItem>? = null
    /**
     * Rating kept while the user logs in, submitted once the login succeeds.
     */
    private var pendingRating: ProgramPicker.ProgramReference? = null
    /**
     * The snackbar currently on screen, kept so it can be dismissed before a new one is shown.
     */
    private var snackbar: Snackbar? = null
    /**
     * Hosts the snackbars and is also the root in which the header image and description views are
     * looked up. When it is null, none of these appear.
     */
    private var snackbarContainer: ViewGroup? = null
    /**
     * Set in onCreate and read by createArguments, which adds it to the player arguments only when
     * it is non-null.
     */
    private var prerollPlacement: PrerollPlacement? = null
    private lateinit var progress: Progress
    private lateinit var detailPager: ViewPager
    private lateinit var contentAdapter: SeasonPagerAdapter
    private var toolbar: Toolbar? = null
    private lateinit var collapsingToolbarLayout: MotionCollapsingToolbarLayout
    /**
     * -1 means no tab has been tracked yet. Comparing against it stops onTabSelected from tracking
     * the same tab twice in a row.
     */
    private var selectedTab: Int = -1
    /**
     * Set from the player's start callback. Until a video starts it stays null, and
     * getVideoOptions returns no tracker.
     */
    var currentTitle: String? = null
        private set

    /**
     * Used as the contract for loginLauncher.
     */
    private val dataManager: ProgramPicker by inject()
    private lateinit var titleView: TextView

    /**
     * Built by TvShowViewModelFactory from the ids in the launching intent.
     */
    private val tvShowViewModel: TvShowViewModel by viewModels {
        TvShowViewModelFactory(this)
    }
    /**
     * Scoped to the TV_SHOW content type through Koin parameters.
     */
    private val reviewViewModel: RatingViewModel by viewModel {
        parametersOf(RatingRepository.ContentType.TV_SHOW)
    }
    /**
     * Its reminders become the adapter's playbackState.
     */
    private val seasonsViewModel: RemindersViewModel by viewModels()

    private val playerConfigProvider = object : VideoPlayerHelper() {
        override fun createArguments(isVideoIntegratedInList: Boolean): Bundle {
            // The capacity of 9 matches the most keys that can be put: six fixed flags, the scroll
            // flag, the tracking string and the optional preroll config.
            val bundle = Bundle(9)
            bundle.putBoolean("extra_sync_is_header_integration", true)
            bundle.putBoolean("extra_default_autoplay_enabled", true)
            bundle.putBoolean("extra_default_sound_enabled", false)
            bundle.putBoolean("extra_remove_when_video_completed", true)
            bundle.putBoolean("extra_display_autoplay_settings", true)
            bundle.putBoolean("extra_display_fullscreen_button", true)

            if (isVideoIntegratedInList) {
                bundle.putBoolean("extra_play_pause_video_when_scroll_change", false)
            } else {
                // Autoplay on scroll is enabled when no preference has been stored, or when the
                // stored preference is on. It is disabled only when a preference exists and is
                // off.
                val autoplayEnabled =
                    !VideoPlayerHelper.VideoPlayer.hasAutoPlayPreference(applicationContext) || VideoPlayerHelper.VideoPlayer.isAutoPlayEnabled(
                        applicationContext
                    )
                bundle.putBoolean("extra_play_pause_video_when_scroll_change", autoplayEnabled)
            }
            bundle.putString("extra_tracking_brightcove_destination", SectionPathResolver.buildSectionPath("header", "program"))

            prerollPlacement?.let {
                bundle.putParcelable("extra_ads_preroll_config", it)
            }
            return bundle
        }

        // Builds a tracker named after the playing title. With no title yet it returns null.
        override fun getVideoOptions(videoId: String?): VideoLifecycleHandler? {
            val programTitle = currentTitle
                ?: return null
            val appId = getString(R.string.mediametrie_video_appid)
            return EstatVideoTracker(appId, programTitle, false)
        }

    }

    /**
     * Tracks the user disabling autoplay from the video player.
     */
    private val playerEventReceiver = object : BroadcastReceiver() {
        // Reacts only to the autoplay-disable event of the player broadcast, and tracks it with
        // the show title once the detail is loaded.
        override fun onReceive(context: Context, intent: Intent) {
            if ("action_video_player_event" == intent.action && "event_autoplay_settings_disable" == intent.getStringExtra("key_event_type")) {
                val tvShow = tvShowViewModel.tvShowDetail.value
                tvShow?.title?.let {
                    AnalyticsTracker.trackFormattedEvent(applicationContext, R.string.tracking_event_player, it)
                }
            }
        }
    }

    /**
     * Reads both ids at creation time. A missing extra is passed to TvShowViewModel as null.
     */
    private class TvShowViewModelFactory(private val activity: TvShowActivity) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val id = activity.intent.getStringExtra("TVSHOW_ID")
            val publicId = activity.intent.getStringExtra("TVSHOW_PUBLIC_ID")
            return TvShowViewModel(activity.application, id, publicId) as T
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        prepareWindow()
        super.onCreate(savedInstanceState)
        setWindowBackground(ColorDrawable(Color.BLACK))
        setContentView(R.layout.activity_tvshow)
        // Read before setupViews, so the value is available to createArguments once the player
        // asks for its arguments.
        prerollPlacement = PrerollPlacementProvider.getPrerollPlacement(applicationContext, "collection", false)
        setupViews()

        // Restores a rating that was waiting for login before the activity was recreated.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_PENDING_RATING)) {
            pendingRating = savedInstanceState.getParcelable(STATE_PENDING_RATING)
        }
        // On a non-empty result the ratings are fetched again with the true flag, and any pending
        // rating is submitted. pendingRating is cleared in every case, so a cancelled login, or a
        // login with no loaded show, drops it.
        loginLauncher = registerForActivityResult(dataManager) {
            if (!TextUtils.isEmpty(it)) {
                val tvShow = tvShowViewModel.tvShowDetail.value
                if (tvShow != null && tvShow.id != null) {
                    reviewViewModel.fetchRatings(tvShow.id, true)
                    pendingRating?.let {
                        rateTvShow(it.contentId, it.name, it.score)
                    }
                }
            }
            pendingRating = null
        }
    }

    /**
     * Views are bound before setupInsets and setupObservers, because the inset listener and the
     * observers use the lateinit views assigned here.
     */
    private fun setupViews() {
        toolbar = findViewById<Toolbar>(R.id.toolbar)?.also {
            setSupportActionBar(it)
        }
        setupActionBar()
        contentAdapter = SeasonPagerAdapter(this, this, this, this, this, this)
        progress = findViewById(R.id.progress)
        detailPager = (findViewById<View>(R.id.viewPager) as ViewPager).apply {
            adapter = contentAdapter
        }
        val tabs = findViewById<TabLayout>(R.id.tabLayout)
        // Runs after the pager has its adapter, so the tabs are built from the adapter's pages.
        tabs.setupWithViewPager(detailPager)
        tabs.addOnTabSelectedListener(this)
        titleView = findViewById(R.id.title)
        snackbarContainer = findViewById(R.id.contentContainer)
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar)

        setupInsets()
        setupObservers()
    }

    /**
     * Keeps the collapsing toolbar at least as tall as the title plus the top inset,
     * and pads the toolbar below the status bar.
     */
    private fun setupInsets() {
        Insetter.builder()
            .setOnApplyInsetsListener { view, insets, initialState ->
                applyTitleInsets(view, insets, initialState)
            }
            .applyToView(collapsingToolbarLayout)
        // Pads the toolbar's top by the status bar height.
        toolbar?.applyInsetter {
            type(statusBars = true) {
                padding(top = true)
            }
        }
    }

    private fun setupObservers() {
        seasonsViewModel.reminders.observe(this) {
            onEpisodesChanged(it)
        }
        tvShowViewModel.tvShowDetail.observe(this) {
            onTvShowChanged(it)
        }
        tvShowViewModel.loadState.observe(this) {
            onLoadingChanged(it)
        }
        // The rating LiveData are nullable, so when they are absent the rating observers are
        // simply not registered.
        reviewViewModel.ratings?.observe(this) {
            onContentChanged(it)
        }
        reviewViewModel.ratingState?.observe(this) {
            onRatingStateChanged(it)
        }
    }

    /**
     * Loads or submits the ratings of the show and refreshes the header; the detail screen
     * is tracked only the first time a show is displayed.
     */
    private fun onTvShowChanged(tvShow: TvShow) {
        // Must be computed before contentAdapter.season is assigned below. Otherwise every update
        // would look like a repeat and the detail screen would never be tracked.
        val firstTime = contentAdapter.season == null
        tvShow.id?.let {
            // When canRate() is true, ratings are fetched. Otherwise the show's own average and
            // count are handed to submitRating.
            if (reviewViewModel.canRate()) {
                reviewViewModel.fetchRatings(it)
            } else {
                reviewViewModel.submitRating(it, RatingRepository.ContentType.TV_SHOW, tvShow.userReviewAverage, tvShow.userReviewCount)
            }
        }
        contentAdapter.season = tvShow

        displayHeaderImage(tvShow.image)

        // Called with no next date and zero seasons without replay, so only casting, year, country
        // and the season count can appear.
        displayInfo(tvShow, null, 0)

        if (firstTime) {
            AnalyticsTracker.trackScreenDetail(this, getString(R.string.ga_event_tvshow_screen_detail), tvShow.title)
        }
    }

    private fun onEpisodesChanged(tvShowPlus: ProgramReminders) {
        contentAdapter.playbackState = tvShowPlus
    }

    private fun onLoadingChanged(state: LoadState) {
        // The progress view is visible only in LOADING; any other state hides it.
        showProgress(state == LoadState.LOADING)
    }

    private fun showProgress(show: Boolean) {
        if (show) {
            ViewUtils.show(progress)
        } else {
            ViewUtils.hide(progress)
        }
    }

    private fun onContentChanged(rating: ContentRate) {
        contentAdapter.rating = rating
    }

    private fun onRatingStateChanged(ratingState: RatingHandler.RatingState) {
        // Each success or error state maps to a message. Any other state leaves textResource null,
        // and no snackbar is shown.
        var textResource: CharSequence? = null

        when (ratingState) {
            RatingHandler.RatingState.SUCCESS_RATE -> textResource = getText(R.string.tvshow_thanks_rating)
            RatingHandler.RatingState.SUCCESS_UPDATE -> textResource = getText(R.string.tvshow_thanks_update_rating)
            RatingHandler.RatingState.SUCCESS_DELETE -> textResource = getText(R.string.tvshow_thanks_delete_rating)
            RatingHandler.RatingState.ERROR_DELETE -> textResource = getText(R.string.tvshow_error_delete_rating)
            RatingHandler.RatingState.ERROR_UPDATE -> textResource = getText(R.string.tvshow_error_update_rating)
            RatingHandler.RatingState.ERROR_RATE -> textResource = getText(R.string.tvshow_error_rating)
            else -> {
            }
        }
        if (textResource != null) {
            // Dismisses the previous snackbar so that only one is on screen at a time.
            snackbar?.dismiss()
            snackbar = snackbarContainer?.let { Snackbar.make(it, textResource, Snackbar.LENGTH_LONG) }
            snackbar?.show()
        }
    }

    /**
     * Keeps room for the title below the top inset.
     */
    private fun applyTitleInsets(view: View, inset: WindowInsetsCompat, viewState: ViewState) {
        // Example: a 120 px title and a 60 px top inset give a minimum height of 180 px.
        view.minimumHeight = titleView.height + inset.systemWindowInsetTop
    }

    private fun displayHeaderImage(headerImage: ImageTemplate?) {
        snackbarContainer?.run {
            findViewById<ImageView>(R.id.image)?.let { imageView ->
                val resource = this@TvShowActivity.resources
                val height = resource.getDimensionPixelSize(R.dimen.tvshow_size_height)
                val width = resource.getDimensionPixelSize(R.dimen.tvshow_size_width)
                // The Boolean tag marks the image as already loaded. Later show updates skip the
                // reload but still refresh the click listener below.
                if (imageView.tag !is Boolean) {
                    imageView.tag = true
                    val options = CardConfigs.newOptions()
                    options.placeholder = (DrawableFactory.createTintedDrawable(
                        this@TvShowActivity,
                        width,
                        height,
                        if (ConnectivityUtils.isConnected(this@TvShowActivity)) R.drawable.ic_background_content_progress else R.drawable.ic_background_content_progress_noconnection
                    ))
                    // The URL is null when there is no header image; the placeholder still
                    // applies.
                    val imageUrl = headerImage?.exactSize(CardConfigs.resolveSizeForDensityLow(resource, "large"), "top")
                    imageView.loadUrlWithPlaceholder(imageUrl, options)
                }
                // The image opens the zoom screen only when it has an image to show.
                if (headerImage != null && headerImage.hasImage()) {
                    imageView.setOnClickListener { v -> openImage(headerImage, v) }
                }
            }
        }
    }

    private fun openImage(headerImage: ImageTemplate, v: View) {
        startActivity(AppIntents.imageZoomIntent(this, headerImage))
    }

    /**
     * Joins the non-empty parts with " - ", then puts season counts on a second line. Example:
     * casting "A, B", year 2010, country "FR" and 3 seasons give "A, B - 2010 - FR", a newline,
     * then the plural string for 3.
     */
    private fun displayInfo(tvShow: TvShow, nextDate: String?, nbReplayButNotAvailable: Int) {
        titleView.text = tvShow.title
        // Requests insets again so that applyTitleInsets recomputes the minimum height from the
        // title view.
        collapsingToolbarLayout.requestApplyInsets()
        val description = StringBuilder()
        // The casting is the credits' people: their names, joined.
        val casting = tvShow.casting?.mapNotNull { it.person?.fullname }?.joinToString(", ")
        if (!casting.isNullOrBlank()) {
            description.append(casting)
        }
        if (!nextDate.isNullOrBlank()) {
            if (description.isNotEmpty()) description.append(" - ")
            description.append(nextDate)
        }
        // Years of 1900 or below, such as 0, are left out.
        if (tvShow.releasedYear > 1900) {
            if (description.isNotEmpty()) description.append(" - ")
            description.append(tvShow.releasedYear.toString())
        }

        if (!tvShow.country.isNullOrBlank()) {
            if (description.isNotEmpty()) description.append(" - ")
            description.append(tvShow.country)
        }
        val nbSaison = tvShow.nbSeason
        // The second line is added only when at least one of the two counts is positive.
        if (nbSaison + nbReplayButNotAvailable > 0) {
            description.append('\n')

            if (nbSaison > 0) {
                description.append(resources.getQuantityString(R.plurals.number_season, nbSaison, nbSaison))
            }
            // The separator is added only when both counts are nonzero.
            if (nbReplayButNotAvailable != 0 && nbSaison != 0) description.append(" - ")
            if (nbReplayButNotAvailable > 0) {
                description.append(resources.getQuantityString(R.plurals.number_season_without_replay, nbReplayButNotAvailable, nbReplayButNotAvailable))
            }
        }

        // When nothing was built, the description view keeps its previous text.
        if (description.isNotEmpty()) {
            snackbarContainer?.findViewById<TextView>(R.id.description)?.text = description.toString()
        }
    }

    /**
     * Stored for getVideoOptions.
     */
    override fun onPlayerStarted(videoTitle: String?) {
        currentTitle = videoTitle
    }

    override fun onPlayerStopped(videoTitle: String?) {
        AnalyticsTracker.trackFormattedEvent(applicationContext, R.string.tracking_event_player_stop, videoTitle)
    }

    override fun onPlayerError(videoTitle: String?) {
        AnalyticsTracker.trackFormattedEvent(applicationContext, R.string.tracking_event_player_action, videoTitle)
    }

    override fun onStart() {
        super.onStart()
        // Registered on the application context and unregistered in onStop, so player events are
        // not handled while the activity is stopped.
        BroadcastRegistrar.registerReceiver(applicationContext, playerEventReceiver, "action_video_player_event")
    }

    override fun onStop() {
        super.onStop()
        BroadcastRegistrar.unregisterReceiver(applicationContext, playerEventReceiver)
    }

    override val playerConfig: VideoPlayerHelper
        get() = playerConfigProvider

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved only when a rating is waiting for login; onCreate reads it back under the same
        // key.
        pendingRating?.let {
            outState.putParcelable(STATE_PENDING_RATING, it)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_activity_program, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.share_program) {
            shareTvShow()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Does nothing until the detail is loaded. The title and synopsis fill both the text and HTML
     * templates. A toast is shown when no app can handle the share.
     */
    private fun shareTvShow() {
        val tvShow = tvShowViewModel.tvShowDetail.value
        if (tvShow != null) {
            val title = tvShow.title
            val synopsis = tvShow.synopsis
            val simpleText = String.format(getString(R.string.tvShowSharingContent_text), title, synopsis)
            val html = String.format(getString(R.string.tvShowSharingContent_html), title, synopsis)
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title)
            shareIntent.putExtra(Intent.EXTRA_TEXT, simpleText)
            shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, html)
            if (IntentUtils.canResolve(shareIntent, applicationContext)) {
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_tvshow_title)))
            } else {
                Toast.makeText(this, R.string.dialog_no_compatible_application, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab becomes position -1 and is tracked as the episodes screen. Position 0 tracks
        // the detail screen and any other position tracks episodes. Reselecting the tracked
        // position is ignored.
        if (tab == null || selectedTab != tab.position) {
            selectedTab = tab?.position ?: -1

            if (selectedTab == 0) {
                val title = tvShowViewModel.tvShowDetail.value?.title
                AnalyticsTracker.trackScreenDetail(this, getString(R.string.ga_event_tvshow_screen_detail), title.orEmpty())
            } else {
                val title = tvShowViewModel.tvShowDetail.value?.title
                AnalyticsTracker.trackScreenDetail(this, getString(R.string.ga_event_tvshow_screen_episodes), title.orEmpty())
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onSeasonSelected(season: Int) {
        // Cancels the previous collection first, so a slower earlier season cannot overwrite the
        // new one.
        seasonJob?.cancel()
        val episodes = tvShowViewModel.seasonContent(season)
        seasonJob = lifecycleScope.launch {
            episodes.collectLatest {
                contentAdapter.seasonItems = it
            }
        }
    }

    override fun onSkipped(contentId: String?, userReviewUuid: String?) {
        // A report needs both the content id and the review uuid.
        if (contentId == null || userReviewUuid == null) return
        AnalyticsTracker.trackFormattedEvent(this, R.string.tracking_event_tvshow_review_report, tvShowViewModel.tvShowDetail.value?.title.orEmpty())
        reviewViewModel.reportReview(contentId, userReviewUuid)
    }

    override fun onContentEvent(contentId: String, rating: UserReview?) {
        AnalyticsTracker.trackFormattedEvent(this, R.string.tracking_event_tvshow_episode_scrolllist, tvShowViewModel.tvShowDetail.value?.title.orEmpty())
        // Opens the rating dialog, pre-filled with the user's existing review when one is given.
        RateContentDialogs.showRateDialog(supportFragmentManager, this, contentId, rating, RatingRepository.ContentType.TV_SHOW)
    }

    override fun onRated(contentId: String?, userReviewUuid: String?, rating: Float) {
        contentId ?: return
        // When canRate() is false the rating is stored and the login flow is launched. If the
        // launcher is null, nothing is launched, but the rating stays pending.
        if (reviewViewModel.canRate()) {
            rateTvShow(contentId, userReviewUuid, rating)
        } else {
            pendingRating = ProgramPicker.ProgramReference(contentId, userReviewUuid, rating)
            val service = intent.getParcelableExtra<SignupService>("signup_service")
            loginLauncher?.let { launcher ->
                // The service names the place and its context ("place/context"), with the app's
                // trigram and the page it comes from, as the program detail's rating does.
                val loginService = SignupService(
                    "TEL",
                    "${service?.service ?: "NOTATION-SERIE"}/AVIS-NOTATION",
                    service?.fromInterface ?: "PAGE-SERIE"
                )
                // Example: with no signup_service extra, the service is
                // "NOTATION-SERIE/AVIS-NOTATION" and the interface is "PAGE-SERIE".
                launcher.launch(
                    ProgramPicker.PickerItem(
                        true,
                        loginService,
                        getText(R.string.signup_login_rating_title),
                        getText(R.string.signup_login_rating_text)
                    )
                )
            }
        }
    }

    /**
     * Called directly and also from the login result. A null uuid is tracked as a new rating and
     * any other uuid as a modification, then the review is submitted.
     */
    fun rateTvShow(contentId: String, userReviewUuid: String?, rating: Float) {
        if (userReviewUuid == null) {
            AnalyticsTracker.trackFormattedEvent(this, R.string.tracking_event_tvshow_note_send, tvShowViewModel.tvShowDetail.value?.title.orEmpty())
        } else {
            AnalyticsTracker.trackFormattedEvent(this, R.string.tracking_event_tvshow_note_modify, tvShowViewModel.tvShowDetail.value?.title.orEmpty())
        }
        reviewViewModel.submitReview(contentId, userReviewUuid, rating)
    }

    override fun onEpisodeClick(episode: TvSeasonItem) {
        // Season numbers are tracked one-based, so season index 0 is sent as "1", together with
        // the episode's position.
        AnalyticsTracker.trackEvent(this, getString(R.string.ga_event_tvshow_season_scrolllist, (tvShowViewModel.currentSeasonNumber + 1).toString(), episode.position.toString()))
        AppIntents.publicProgramHideTvShowIntent(this, episode.id).also {
            startActivity(it)
        }
    }

    companion object {
        /**
         * Key for pendingRating in the saved instance state.
         */
        private const val STATE_PENDING_RATING = "pending_rating"
    }
}

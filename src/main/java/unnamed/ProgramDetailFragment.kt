/*
 * Shows the detail screen for one TV program on top of the base detail fragment. It adds user
 * ratings, the broadcast list, pictograms, a button that tunes a saved TV box to the channel,
 * related news, banners, a video card and Firebase app indexing. The bind overrides draw each part
 * once the program or broadcast data arrives. Ratings go through programViewModel, and its ratings
 * and ratingState LiveData are observed in onViewCreated to redraw the inline rating host and show
 * snackbars. A rating made before sign-in waits in pendingRating, survives recreation through the
 * saved state, and is sent by the sign-in result callback. videoPlayerReceiver is registered from
 * onCreate to onDestroy, and boxReceiver from onViewCreated to onDestroyView.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.result.ActivityResultLauncher
import androidx.transition.AutoTransition
import unnamed.BannerBinder
import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import com.google.firebase.appindexing.builders.Actions
import com.google.firebase.appindexing.builders.Indexables
import com.google.android.material.snackbar.Snackbar
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import elleria.library.manager.BaseAccountManager
import elleria.library.manager.RatingHandler
import elleria.library.manager.RatingRepository
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramLite
import elleria.section.remote.library.model.BBoxSensation
import elleria.section.remote.library.model.BoxRemote
import elleria.section.remote.library.model.FreeboxV5
import elleria.section.remote.library.model.FreeboxV6
import elleria.section.remote.library.model.Livebox
import elleria.section.videos.library.model.gson.VideoLite
import elleria.ui.programdetail.ProgramDetailActivity
import unnamed.DeviceUtils.isTablet
import unnamed.createTvShowIntent as tvShowDetail

class ProgramDetailFragment : ProgramDetailBaseFragment(),
    BroadcastListHolder.BroadcastClickListener,
    InlineContentHost.OnContentEventListener,
    RateContentDialogs.RateContentListener {

    /**
     * The view model gets the TV program content type as a Koin parameter, so every rating call
     * made through it targets programs.
     */
    private val programViewModel: RatingViewModel by viewModel {
        parametersOf(RatingRepository.ContentType.TV_PROGRAM)
    }

    /**
     * Used as the ActivityResultContract for the sign-in flow registered in onCreate.
     */
    private val ratingManager: BaseAccountManager.ProgramPicker by inject()
    private val userActions: FirebaseUserActions by inject()
    private val appIndex: FirebaseAppIndex by inject()

    /**
     * Nullable so onDestroyView can drop it with the old view. bindVideo uses a safe call, so a
     * video bound after that is skipped.
     */
    private var videoCardBinder: VideoCardBinder? = null

    private lateinit var openTvShowBtn: Button

    private lateinit var reviewHolder: ReviewBinder
    private lateinit var broadcastInfoHolder: ProgramListView

    /**
     * Kept so each new message dismisses the previous one, and so onDestroyView can dismiss
     * whatever is still shown.
     */
    private var snackbar: Snackbar? = null

    private lateinit var adsSponsorContainer: ViewGroup
    private lateinit var sponsorLabelView: View

    /**
     * Assigned only in bindBroadcastButton when a saved box exists. It is connected in onResume,
     * disconnected in onPause, and used by sendRemoteChannel to change the channel.
     */
    private var boxRemote: BoxRemote? = null

    private var bottomSheet: InlineContentHost? = null

    private var loader: elleria.library.base.BaseViewModel<*>? = null

    /**
     * A rating made while signed out, held until the sign-in result arrives. It is written to the
     * saved state so it survives recreation, and it is cleared after every sign-in result.
     */
    private var pendingRating: BaseAccountManager.ProgramPicker.ProgramReference? = null

    /**
     * Null until onCreate registers it. Before that, onRated stores the pending rating but
     * launches nothing.
     */
    private var activityLauncher: ActivityResultLauncher<BaseAccountManager.ProgramPicker.PickerItem>? = null

    private var pendingRunnable: Runnable? = null

    /**
     * The indexing view action started in subscribeShareLink. onStop ends it and clears it.
     */
    private var pendingViewAction: Action? = null

    /**
     * The six success and error states each map to their own string. Any other state gives null
     * and leaves the current snackbar untouched.
     */
    private fun showRequestSnackbar(state: RatingHandler.RatingState) {
        val text = when (state) {
            RatingHandler.RatingState.SUCCESS_RATE -> getText(R.string.rate_program_stored)
            RatingHandler.RatingState.SUCCESS_UPDATE -> getText(R.string.rate_program_updated)
            RatingHandler.RatingState.SUCCESS_DELETE -> getText(R.string.rate_program_deleted)
            RatingHandler.RatingState.ERROR_DELETE -> getText(R.string.rate_program_error_delete)
            RatingHandler.RatingState.ERROR_UPDATE -> getText(R.string.rate_program_error_update)
            RatingHandler.RatingState.ERROR_RATE -> getText(R.string.rate_program_error_rate)
            else -> null
        }

        if (text != null) {
            snackbar?.dismiss()
            snackbar = Snackbar.make(programContent, text, Snackbar.LENGTH_LONG)
            snackbar?.show()
        }
    }

    /**
     * A null review counts as the ask-further event and a non-null one as the send event. The
     * rating is submitted in both cases. The title is empty while programDetail is not loaded.
     */
    private fun submitRating(contentId: String, review: String?, rating: Float) {
        if (review == null) {
            Analytics.trackEvent(requireContext(),
                R.string.analytics_ask_further_program,
                programDetail?.Title.orEmpty())
        } else {
            Analytics.trackEvent(requireContext(),
                R.string.analytics_ask_send_program,
                programDetail?.Title.orEmpty())
        }

        programViewModel.submitReview(contentId, review, rating)
    }

    /**
     * When the view model allows rating, the score goes out at once. Otherwise it is stored and
     * sign-in is launched. A null content id is ignored before either path.
     */
    override fun onRated(contentId: String?, name: String?, score: Float) {
        contentId ?: return
        val canRate = programViewModel.canRate()
        if (canRate) {
            submitRating(contentId, name, score)
        } else {
            pendingRating = BaseAccountManager.ProgramPicker.ProgramReference(
                contentId,
                name,
                score
            )

            // The sign-up source falls back to fixed values. With no service in the arguments, the
            // launched item carries "NOTATION-PROGRAMME/AVIS-NOTATION" as its place and
            // "PAGE-PROGRAMME" as its page.
            val service: AppSignupService? = arguments?.getParcelable("signup_service")
            activityLauncher?.run {
                val pageX = service?.fromInterface ?: "PAGE-PROGRAMME"
                val place = service?.service ?: "NOTATION-PROGRAMME"
                val content = "AVIS-NOTATION"
                this.launch(
                    BaseAccountManager.ProgramPicker.PickerItem(
                        selected = true,
                        type = AppSignupService("TEL", "$place/$content", pageX),
                        title = getText(R.string.rate_program_authentification_title),
                        subtitle = getText(R.string.rate_program_authentification)
                    )
                )
            }
        }
    }

    override fun showMessage(title: String) {
        Analytics.trackEvent(requireContext(), R.string.analytics_show_toast_message, title)
    }

    override fun showVodMessage(vodProvider: String, title: String) {
        Analytics.trackEvent(requireContext(), R.string.analytics_show_toast_vod, vodProvider, title)
    }

    /**
     * Tracks the event first. The calendar event is added only while the fragment has an activity,
     * because of the safe call.
     */
    override fun addToCalendar(broadcast: ProgramLite) {
        Analytics.trackEvent(appContext,
            R.string.analytics_add_calendar,
            broadcast.Title)

        activity?.addCalendarEvent(CalendarEvent.from(broadcast))
    }

    /**
     * Both ids are required. If either is null, nothing is tracked or reported.
     */
    override fun onSkipped(contentId: String?, reviewId: String?) {
        if (contentId == null || reviewId == null) return
        Analytics.trackEvent(requireContext(),
            R.string.analytics_ask_skip_program,
            programDetail?.Title.orEmpty())

        programViewModel.reportReview(
            contentId,
            reviewId)
    }

    /**
     * Opens the rating dialog in the child fragment manager with this fragment as listener, so the
     * dialog's onRated and onSkipped calls come back here.
     */
    override fun onContentEvent(contentId: String, review: UserReview?) {
        Analytics.trackEvent(requireContext(),
            R.string.analytics_ask_report_program,
            programDetail?.Title.orEmpty())

        val fragmentManager = childFragmentManager
        RateContentDialogs.showRateDialog(
            fragmentManager,
            this,
            contentId,
            review,
            RatingRepository.ContentType.TV_PROGRAM)
    }

    /**
     * The rating pictogram is shown only for a rating above zero. Nothing here hides it again for
     * zero.
     */
    override fun bindRating(rating: Double) {
        super.bindRating(rating)

        if (rating > 0.toDouble()) {
            programContent.findViewById<View>(R.id.picto_rating_tl).makeVisible()
        }
    }

    override fun bindBroadcast(broadcast: ProgramLite) {
        super.bindBroadcast(broadcast)

        bindPictos(
            broadcast.isLive,
            broadcast.CSAAgeRestriction,
            broadcast.IsHD,
            broadcast.IsNew,
            broadcast.isRebroadcast,
            broadcast.HasDeafSubtitles,
            broadcast.InAudioDescription
        )

        bindBroadcastButton(broadcast)
    }

    /**
     * A null broadcast list is passed as an empty list, so the holder always gets a list together
     * with the reminders.
     */
    override fun bindDetails(
        programDetail: ProgramDetail,
        reminders: ProgramReminders
    ) {
        broadcastInfoHolder.run {
            val broadcasts = programDetail.Broadcasts
            setBroadcasts(broadcasts ?: emptyList(), reminders)
        }
    }

    /**
     * If the user can rate, their existing ratings are fetched. Otherwise the view model is seeded
     * with the program's rating count and average so totals can still be drawn.
     */
    override fun bindProgramDetail(programDetail: ProgramDetail) {
        super.bindProgramDetail(programDetail)

        val canRate = programViewModel.canRate()
        if (canRate) {
            programViewModel.fetchRatings(programDetail.boneUUID)
        } else {
            programViewModel.rateContent(
                programDetail.boneUUID,
                RatingRepository.ContentType.TV_PROGRAM,
                programDetail.ratingCount,
                programDetail.ratingAverage
            )
        }

        // The current broadcast's rate takes precedence over the program's own rate.
        bindReview(programDetail, programDetail.Broadcast?.Rate ?: programDetail.Rate)

        bindRelatedNews(programDetail)

        broadcastInfoHolder.bindInfos(programDetail, this, this)
        broadcastInfoHolder.bindOffers(programDetail, this)

        subscribeShareLink(programDetail)

        showProgramBanner(programDetail.Id, programDetail.Title, programDetail.Link)

        // Takes the first video whose provider matches the fixed string, ignoring case, and that
        // has a non-null id, then maps it into a VideoLite. If none matches, no video card is
        // bound.
        val brightCove = programDetail.videos?.firstOrNull { "brightcove".equals(it.provider, ignoreCase = true) && it.brightcoveId != null }
            ?.let { VideoLite(providerId = it.brightcoveId, title = it.title.orEmpty(), Platform = it.provider, Image = it.image, Timestamp = it.timestamp) }
        brightCove?.let {
            bindVideo(it, programDetail)
        }

        // Only newPublicInstance writes this flag. The other factories leave it absent, which
        // reads as false.
        val hideOpenButton =
            arguments?.getBoolean(BUNDLE_HIDE_BUTTON_TVSHOW, false) == true

        // The button is hidden if the arguments ask for it or the program has no TV show to open.
        if (hideOpenButton || programDetail.tvShowId == null) {
            openTvShowBtn.hide()
        } else {
            openTvShowBtn.makeVisible()
        }
    }

    /**
     * The page is indexed first. The view action starts only after the index update succeeds.
     */
    private fun subscribeShareLink(programDetail: ProgramDetail) {
        val indexable = Indexables.newSimple(programDetail.Title, programDetail.Link)
        appIndex.update(indexable).addOnSuccessListener {
            DebugTrace.log()
            // pendingViewAction is assigned before start has finished, so onStop can end it even
            // while the start is still running.
            pendingViewAction = Actions.newView(programDetail.Title, programDetail.Link).apply {
                userActions.start(this).addOnSuccessListener {
                    DebugTrace.log()
                    // the fragment may have been removed while the action was starting
                    if (!isAdded) {
                        // onStop may already have run and cleared pendingViewAction, so this action
                        // has to be ended here or it stays open.
                        userActions.end(this)
                    }
                }
            }
        }
    }

    /**
     * The host is notified if it implements the player callbacks. The card binding casts the host
     * to ProgramDetailActivity, so a different host throws ClassCastException here.
     */
    private fun bindVideo(video: VideoLite, detail: ProgramDetail) {
        val callbacks = requireActivity() as? VideoPlayerCallbacks
        callbacks?.onPlayerStarted(video.Permalink)
        videoCardBinder?.bind(requireActivity() as ProgramDetailActivity, this, video, detail.Title)
    }

    /**
     * Each true flag shows its icon, and the container appears as soon as one icon is shown.
     * Neither the icons nor the container are hidden here for false or null flags.
     */
    private fun bindPictos(
        isLive: Boolean?,
        csaRestriction: Int?,
        isHD: Boolean?,
        isNew: Boolean?,
        isRediffusion: Boolean?,
        hasDeafSubtitles: Boolean?,
        audioDescription: Boolean?
    ) {
        val container: ViewGroup = programContent.findViewById(R.id.program_pictos)
        var shouldShow = false

        // The Boolean tag marks the age icon as already bound, so it is set only on the first call
        // for that view. Later calls skip it and leave shouldShow unchanged.
        if (csaRestriction != null) {
            container.findViewById<ImageView>(R.id.pictos_age).run {
                if (tag !is Boolean) {
                    tag = true
                    // Only ratings 10, 12, 16 and 18 have icons. For example, 12 shows csa_12,
                    // while 14 maps to -1 and hides the icon.
                    val icon = when (csaRestriction) {
                        10 -> R.drawable.csa_10
                        12 -> R.drawable.csa_12
                        16 -> R.drawable.csa_16
                        18 -> R.drawable.csa_18
                        else -> -1
                    }

                    if (icon > 0) {
                        setImageResource(icon)
                        makeVisible()
                        shouldShow = true
                    } else {
                        hide()
                    }
                }
            }
        }

        if (isLive == true) {
            container.findViewById<ImageView>(R.id.pictos_live)?.run {
                makeVisible()
            }

            shouldShow = true
        }

        if (isHD == true) {
            container.findViewById<ImageView>(R.id.pictos_hd)?.run {
                makeVisible()
            }

            shouldShow = true
        }

        if (isNew == true) {
            container.findViewById<ImageView>(R.id.pictos_new)?.run {
                makeVisible()
            }

            shouldShow = true
        }

        if (isRediffusion == true) {
            container.findViewById<ImageView>(R.id.pictos_rediffusion)?.run {
                makeVisible()
            }

            shouldShow = true
        }

        if (hasDeafSubtitles == true) {
            container.findViewById<ImageView>(R.id.pictos_subtitles)?.run {
                makeVisible()
            }

            shouldShow = true
        }

        if (audioDescription == true) {
            container.findViewById<ImageView>(R.id.pictos_audio)?.run {
                makeVisible()
            }

            shouldShow = true
        }

        if (shouldShow) {
            container.makeVisible()
        }
    }

    /**
     * The button can appear only when the broadcast is on air or starts within 10 minutes. It then
     * either sends the channel through a matching saved box, or opens the remote settings.
     * Otherwise it stays hidden.
     */
    @SuppressLint("MissingPermission")
    private fun bindBroadcastButton(broadcast: ProgramLite) {
        val recordButton = (rootContainer.findViewById<View>(R.id.buttonRemote)) as Button
        val programSoonAvailable = broadcast.willStartInMinutes(10)
        if (broadcast.isInProgress || programSoonAvailable) {
            var offerBox = false
            var channelUnavailable = false

            val currentProvider = ThemeUtils.getCurrentProviderOrDefault(appContext)
            val res = BoxRemoteStore.getSavedBox(appContext)

            // The stored pair holds a flag for whether a box is saved, followed by the box itself.
            val hasRemote = res.first as Boolean
            if (hasRemote) {
                boxRemote = res.second as BoxRemote?
                val remote = boxRemote
                // A box sends channels only when its type pairs with the current provider string.
                // A box saved under another provider falls through to the settings fallback.
                if (remote is Livebox && "orange".equals(currentProvider, ignoreCase = true)) {
                    recordButton.setOnClickListener {
                        sendRemoteChannel(it, broadcast, R.string.analytics_box_record_orange)
                    }
                    offerBox = true
                } else if ((remote is FreeboxV5 || remote is FreeboxV6)
                    && "free".equals(currentProvider, ignoreCase = true)) {
                    // The channel needs a positive number in package 7. Without one,
                    // channelUnavailable is set, which also blocks the settings fallback, so the
                    // button is hidden.
                    if (broadcast.Channel.getCanalForPackageId(7) > 0) {
                        recordButton.setOnClickListener {
                            sendRemoteChannel(it, broadcast, R.string.analytics_box_record_free)
                        }
                        offerBox = true
                    } else {
                        channelUnavailable = true
                    }
                } else if (remote is BBoxSensation && "bouygues".equals(currentProvider, ignoreCase = true)) {
                    // Same rule as above, using package 11.
                    if (broadcast.Channel.getCanalForPackageId(11) > 0) {
                        recordButton.setOnClickListener {
                            view -> sendRemoteChannel(view, broadcast, R.string.analytics_box_record_bouygues)
                        }
                        offerBox = true
                    } else {
                        channelUnavailable = true
                    }
                }
            }

            // For example, with no saved box, the remote feature enabled and one of the three
            // providers current, the button opens the remote settings instead of sending a
            // channel.
            var showRecord = offerBox
            if (!offerBox && !channelUnavailable && RemoteFeature.isEnabled(appContext)) {
                val loginListener = View.OnClickListener {
                    startActivity(
                        AppIntents.remoteSettings(
                            requireActivity(),
                            isTablet(
                                appContext))
                    )
                }
                val providerHandled = "free".equals(currentProvider, ignoreCase = true) ||
                        "bouygues".equals(currentProvider, ignoreCase = true) ||
                        "orange".equals(currentProvider, ignoreCase = true)
                if (providerHandled) {
                    recordButton.setOnClickListener(loginListener)
                    showRecord = true
                }
            }

            // The soon check comes first, so a broadcast within 10 minutes of starting always gets
            // the soon text.
            if (showRecord) {
                when {
                    programSoonAvailable -> recordButton.setText(R.string.program_record_when_soon)
                    else -> recordButton.setText(R.string.program_record_when_available)
                }

                recordButton.makeVisible()
            } else {
                recordButton.hide()
            }
        } else {
            recordButton.hide()
        }
    }

    /**
     * The button is disabled for 1200 ms, so repeated taps in that window send nothing. The box is
     * sent the channel only if boxRemote is still set.
     */
    private fun sendRemoteChannel(recordBtn: View, broadcast: ProgramLite, trackingId: Int) {
        recordBtn.isEnabled = false
        AnalyticsBase.setUserProperty("used_remote", "true")

        Analytics.trackEvent(appContext, trackingId, broadcast.Channel.name)
        boxRemote?.setChannelOnBox(appContext, broadcast.Channel)
        recordBtn.postDelayed({ recordBtn.isEnabled = true }, 1200)
    }

    private fun bindReview(program: ProgramDetail, rating: Double) {
        reviewHolder.bindReview(program.EditorialReview, rating)
    }

    /**
     * A banner is inserted only when more than one related item follows the lead. For example,
     * three news items give a lead and two related items, so the banner shows. Two items give one
     * related item and no banner.
     */
    private fun bindRelatedNews(program: ProgramDetail) {
        var bannerConfig = if (program.RelatedNews.size > 1) BannerConfig(
            id = "wBannerProgramDetailRelatedNews",
            programId = program.Id.toString(),
            programTitle = program.Title,
            programLink = program.Link,
            isKidContent = false,
            page = "program"
        ) else null

        NewsBlockBinder(programContent, requireActivity(), R.dimen.related_news_item_width).bind(
            topItem = program.MainNews,
            items = program.RelatedNews,
            bannerConfig = bannerConfig
        )
    }

    /**
     * Adds the bottom sponsor banner after the base behaviour. onDestroyView releases its
     * container.
     */
    override fun showProgramBanner(programId: Int, programTitle: String, programLink: String) {
        super.showProgramBanner(programId, programTitle, programLink)
        val bannerConfig = BannerConfig(
            id = "wBannerProgramDetailLast",
            programId = programId.toString(),
            programTitle = programTitle,
            programLink = programLink,
            isKidContent = false,
            page = "program"
        )

        BannerBinder.show(requireActivity(),
            adsSponsorContainer,
            bannerConfig,
            sponsorLabelView)
    }

    /**
     * Handles only the video player request code, and only while the fragment is attached. On
     * RESULT_OK the stored runnable runs on the UI thread and stays stored. Any other result
     * clears it. If the activity is gone, the method returns without running it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQ_VIDEO_PLAYER && isAdded) {
            if (resultCode == Activity.RESULT_OK && pendingRunnable != null) {
                val activity = activity ?: return
                activity.runOnUiThread(pendingRunnable)
            } else {
                pendingRunnable = null
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * This receiver is registered here rather than with the view, so it spans view recreation
     * until onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastProvider.getInstance(appContext).registerReceiver(
            videoPlayerReceiver,
            IntentFilter("action_video_player_event")
        )

        // pendingRating is restored before the launcher is registered, so a sign-in result
        // delivered after recreation still finds the waiting rating.
        if (savedInstanceState?.containsKey(BUNDLE_PENDING_RATING) == true) {
            pendingRating = savedInstanceState.getParcelable(BUNDLE_PENDING_RATING)
        }

        // AndroidX requires registration before the fragment is started. A non-empty session
        // refetches the current content's ratings with the force flag, then submits the waiting
        // rating. If the ratings state has no content id, the rating is dropped. It is cleared in
        // every case.
        activityLauncher = registerForActivityResult(ratingManager) { session ->
            if (!TextUtils.isEmpty(session)) {
                val state = programViewModel.ratings?.value
                state?.contentId?.let {
                    programViewModel.fetchRatings(it, true)
                    pendingRating?.let { s ->
                        submitRating(s.contentId, s.name, s.score)
                    }
                }
            }

            pendingRating = null
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        pendingRating?.let {
            outState.putParcelable(BUNDLE_PENDING_RATING, it)
        }
    }

    /**
     * Undoes the view-scoped setup from onViewCreated: the box receiver, the banner and the video
     * card binder.
     */
    override fun onDestroyView() {
        snackbar?.dismiss()
        LocalBroadcastProvider.getInstance(appContext).unregisterReceiver(boxReceiver)
        BannerBinder.release(adsSponsorContainer)
        videoCardBinder = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        LocalBroadcastProvider.getInstance(appContext).unregisterReceiver(videoPlayerReceiver)
        super.onDestroy()
    }

    /**
     * Ends the indexing action and clears it so it is not ended twice. An action whose start
     * finishes after this point is ended by its own listener, because isAdded is then false.
     */
    override fun onStop() {
        pendingViewAction?.let { userActions.end(it) }
        pendingViewAction = null
        super.onStop()
    }

    /**
     * The box connection is held only while the fragment is resumed. onResume reconnects it.
     */
    override fun onPause() {
        boxRemote?.disconnect()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        boxRemote?.connect()
        // If a loader is still loading when the screen returns, the full-screen progress is shown
        // again.
        if (loader?.loading == true) {
            progressfullScreen.show(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adsSponsorContainer = view.findViewById(R.id.adSponsor)
        sponsorLabelView = view.findViewById(R.id.sponsor_label)

        videoCardBinder = VideoCardBinder(view)

        openTvShowBtn = view.findViewById(R.id.openTvShowBtn)

        reviewHolder = ReviewBinder(programContent)

        // The inline host is created before the observers below, which draw rating state into it.
        bottomSheet = InlineContentHost.create(programContent, RatingRepository.ContentType.TV_PROGRAM, this)
        broadcastInfoHolder = ProgramListView(programContent, this, this)

        // The tap is tracked even when there is no TV show id, but the activity starts only when
        // one exists.
        openTvShowBtn.setOnClickListener {
            val context = it.context

            Analytics.trackEvent(
                context,
                R.string.analytics_show_tv_show_program,
                programDetail?.Title
            )

            programDetail?.tvShowId?.let { tvShowId ->
                startActivity(
                    AppIntents.tvShowDetail(
                        requireContext(),
                        tvShowId,
                        null,
                        arguments?.getParcelable("signup_service")))
            }
        }

        // Registered per view and unregistered in onDestroyView. Both the box-added and
        // provider-change actions share this receiver.
        LocalBroadcastProvider.getInstance(appContext).registerReceiver(
            boxReceiver,
            IntentFilter("action_box_added").apply { addAction("action_provider_change") }
        )

        // While the host is hidden, its first content is animated with an AutoTransition that
        // leaves the rate view out. Once it is visible, content changes without a transition.
        programViewModel.ratings?.observe(viewLifecycleOwner) { state ->
            val options =
                if (bottomSheet?.isVisible() == false) {
                    AutoTransition().apply {
                        excludeTarget(R.id.program_detail_rate, true)
                    }
                } else {
                    null
                }

            bottomSheet?.bindContent(
                state,
                options)
        }

        programViewModel.ratingState?.observe(viewLifecycleOwner) { state ->
            showRequestSnackbar(state)
        }
    }

    /**
     * The receiver acts only while a view exists. A newly added box recomputes the record button
     * for the current broadcast. A provider change retints the progress bar only if it is visible.
     */
    private val boxReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            view?.let {
                val ctx = this@ProgramDetailFragment
                if ("action_box_added".equals(intent.action, ignoreCase = true)
                    && ctx.broadcast != null) {
                    bindBroadcastButton(ctx.broadcast!!)
                } else if ("action_provider_change".equals(intent.action, ignoreCase = true)) {
                    val progressBar = it.findViewById<ProgressBar>(R.id.loadingProgressBar)
                    if (progressBar != null
                        && progressBar.visibility == View.VISIBLE) {
                        progressBar.setProgressDrawable(ctx.getHostDrawable(R.drawable.box_progress_drawable))
                    }
                }
            }
        }
    }

    /**
     * Only the autoplay-disable event is tracked, always with the "header" label.
     */
    private val videoPlayerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("action_video_player_event" == action) {
                val eventType = intent.getStringExtra("key_event_type")
                if ("event_autoplay_settings_disable" == eventType) {
                    Analytics.trackEvent(appContext,
                        R.string.analytics_video_autoplay_disable,
                        "header")
                }
            }
        }
    }

    companion object {

        /**
         * Builds a fragment from program and broadcast ids. The sign-up service is stored only
         * when given.
         */
        fun newInstance(
            programId: Int,
            broadcastId: Int,
            signup: AppSignupService?
        ): ProgramDetailFragment {
            val fragment = ProgramDetailFragment()
            val args = Bundle(3)
            args.putInt("extra_program_id", programId)
            args.putInt("extra_broadcast_id", broadcastId)

            signup?.let {
                args.putParcelable("signup_service", it)
            }

            fragment.arguments = args
            return fragment
        }

        /**
         * Builds a fragment from a public program id. This is the only factory that sets the
         * hide-TV-show-button flag.
         */
        fun newPublicInstance(
            publicId: Int,
            hideOpenButton: Boolean,
            signup: AppSignupService?
        ): ProgramDetailFragment {
            val fragment = ProgramDetailFragment()
            val args = Bundle(3)
            args.putInt("extra_public_program_id", publicId)
            args.putBoolean(BUNDLE_HIDE_BUTTON_TVSHOW, hideOpenButton)

            signup?.let {
                args.putParcelable("signup_service", it)
            }

            fragment.arguments = args

            return fragment
        }

        /** The detail of a broadcast from its lite form (the TV screens), with no sign-up service. */
        @JvmStatic
        fun newInstance(lite: ProgramLite): ProgramDetailFragment = newFromLite(lite, null)

        /**
         * Builds a fragment from an already loaded lite program, placed under BUNDLE_LITE_PROGRAM.
         */
        fun newFromLite(
            lite: ProgramLite,
            signup: AppSignupService?
        ): ProgramDetailFragment {
            val fragment = ProgramDetailFragment()
            val args = Bundle(2)
            args.putParcelable(BUNDLE_LITE_PROGRAM, lite)

            signup?.let {
                args.putParcelable("signup_service", it)
            }

            fragment.arguments = args

            return fragment
        }

        private const val REQ_VIDEO_PLAYER = 1337

        private const val BUNDLE_LITE_PROGRAM =
            "extra_programlite"

        private const val BUNDLE_HIDE_BUTTON_TVSHOW =
            "extra_program_hide_tvshow_button"

        /**
         * Key shared by onSaveInstanceState and onCreate for the rating that waits on sign-in.
         */
        private const val BUNDLE_PENDING_RATING = "pending_rating"
    }
}

/** The program's lead article, and the ones that follow it. */
private val ProgramDetail.MainNews get() = news?.firstOrNull()
/**
 * Null news gives an empty list, and drop(1) removes the lead item that MainNews returns.
 */
private val ProgramDetail.RelatedNews get() = news.orEmpty().drop(1)

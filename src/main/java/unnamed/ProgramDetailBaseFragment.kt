/*
 * Shows a TV program's detail screen, which subclasses complete through bindDetails. onCreate
 * reads the arguments and picks one of three sources: a ProgramLite, a public program id, or a
 * program and broadcast id pair. A passed ProgramLite is bound as soon as the views exist; the
 * other two sources keep the content hidden behind a progress view until ProgramDetailViewModel
 * answers. Each successful response goes through bindProgramDetail, and the activity-wide
 * reminders drive the reminder FAB and rebind the details. Many views get a Boolean tag once
 * filled, so later bind passes leave them untouched and the first accepted value stays.
 */
package unnamed

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager

import com.batch.android.R
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import elleria.library.model.gson.ImageTemplate
import elleria.library.model.gson.channel.ChannelLite
import elleria.library.model.gson.program.ProgramDetail
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.programdetail.ProgramDetailViewModel
import unnamed.BannerBinder.bind
import unnamed.BannerBinder.unbind

import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload

/**
 * Base fragment for the program detail screen. It also acts as the ImageLoader used by
 * loadTemplate and loadUrlWithPlaceholder, and as the DialogHost that forwards dialogs to a
 * BaseActivity.
 */
abstract class ProgramDetailBaseFragment : BaseFragment(),
    ImageLoader,
    DialogHost {
    /**
     * Created only when the loaded detail lists at least one person. setOverlayAlpha enables or
     * disables it.
     */
    private var castingList: CastingList? = null
    /**
     * Starts as the ProgramLite argument. If that argument is absent, it is taken from the first
     * loaded detail that carries a Broadcast. Most bind paths and the menu branch on whether it is
     * null.
     */
    protected var broadcast: ProgramLite? = null
        private set
    /**
     * Last successfully loaded detail, stored after bindProgramDetail has run. Null until then.
     */
    protected var programDetail: ProgramDetail? = null
        private set

    /**
     * These lateinit views are assigned in onViewCreated. Touching them before that point throws.
     */
    protected lateinit var progressfullScreen: Progress
    protected lateinit var rootContainer: ViewGroup
    protected lateinit var programContent: ViewGroup
    /**
     * Nullable because the layout may lack these containers. showProgramBanner needs both of them.
     */
    private var actionContainer: ViewGroup? = null
    private var promoContainer: ViewGroup? = null
    private lateinit var overlay: View
    private lateinit var progress: Progress
    private lateinit var reload: Reload

    /**
     * Becomes visible only once a broadcast is bound.
     */
    private var headerView: View? = null

    private lateinit var synopsisHolder: ProgramDetailsBinder
    /**
     * Nulled in onDestroyView. Every FAB method checks it for null first.
     */
    private var fab: ExtendedFloatingActionButton? = null

    /**
     * -1 marks an id that was not supplied. onCreate fills either the id pair or publicProgramId,
     * never both.
     */
    private var programId = -1
    private var broadcastId = -1
    private var publicProgramId = -1


    /**
     * Fragment-scoped loader for the detail. The reminders model is activity-scoped, so it is
     * shared with other screens.
     */
    private val programDetailViewModel: ProgramDetailViewModel by viewModels()
    private val remindersViewModel: RemindersViewModel by activityViewModels()


    /**
     * Scales both values by 100 and animates from 0 to the elapsed share. For example, 120 total
     * and 30 elapsed minutes give max 12000, target 3000 and percentage 25, so the animation runs
     * for 700 ms; a share of 30% or more runs for 1000 ms.
     */
    private fun animateProgressBar(totalMinutes: Int, elapsedMinutes: Int, progress: ProgressBar) {
        progress.max = totalMinutes * 100
        val progressValue = elapsedMinutes * 100
        val percentage = progressValue / totalMinutes
        val animDuration = if (percentage < 30) 700 else 1000
        val animation = ObjectAnimator.ofInt(progress, "progress", 0, progressValue)
        animation.duration = animDuration.toLong()
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()
    }


    /**
     * Logs a share event with the title and opens ProgramFragment as a dialog. Nothing opens when
     * the host activity is not a BaseActivity.
     */
    private fun shareBroadcast(program: ProgramLite) {
        val context = appContext
        val title = program.Title
        Analytics.trackFormattedEvent(context, R.string.event_share_program, title)

        val activity = activity as? BaseActivity
        if (activity != null) {
            activity.showDialog(ProgramFragment.newInstance(program))
        }
    }


    /**
     * Source precedence matches onCreate: a known broadcast comes first, then a positive public
     * id, otherwise the id pair. The observer is tied to the view lifecycle, so it stops when the
     * view is destroyed.
     */
    private fun observeProgramDetail(
        vm: ProgramDetailViewModel,
        observer: Observer<PrismaResponse<ProgramDetail>?>,
    ) {
        val broadcast = broadcast
        when {
            broadcast != null ->
                vm.loadProgram(broadcast).observe(viewLifecycleOwner, observer)
            publicProgramId > 0 ->
                vm.loadByPublicId(publicProgramId).observe(viewLifecycleOwner, observer)
            else ->
                vm.loadByIds(programId, broadcastId).observe(viewLifecycleOwner, observer)
        }

        // The loading state is shown only when no broadcast was bound up front. With a broadcast,
        // the content is already visible from bindBroadcast and stays on screen while the detail
        // loads.
        if (vm.loading && this.broadcast == null) {
            hide(rootContainer)
            progress.show(false)
            reload.hide()
        }
    }

    private fun observeReminders() {
        // Each reminders emission refreshes the FAB icon and rebinds the subclass details.
        remindersViewModel.reminders().observe(viewLifecycleOwner) { reminders ->
            refreshReminderState(reminders)
        }
    }


    /**
     * Fills the duration bar for a broadcast with a known start and length. The Boolean tag on
     * pb_duration makes this run at most once per view. Timestamp and Duration are in seconds, as
     * the /1000 and /60 conversions show.
     */
    private fun bindBroadcastProgress(broadcast: ProgramLite) {
        val group = rootContainer.findViewById<View>(R.id.broadcast_progress_group)
        val progress = rootContainer.findViewById<ProgressBar>(R.id.pb_duration)
        if (progress.tag is Boolean) return
        if (broadcast.Timestamp > 0 && broadcast.Duration > 0) {
            show(group)
            progress.tag = true
            if (broadcast.isInProgress) {
                val tvCurrentTime = rootContainer.findViewById<TextView>(R.id.tv_current_time)
                val currentTime = System.currentTimeMillis() / 1000
                val difference = TimeDifference.between(
                    currentTime.toInt(),
                    broadcast.Timestamp.toInt()
                )
                // Days are folded into hours so that runs longer than a day still count. For
                // example, 0 days, 1 hour and 15 minutes give 75 elapsed minutes.
                val hours = difference.days * 24 + difference.hours
                val minutes = difference.minutes
                val totalMill = broadcast.Duration
                if (totalMill > 0) {
                    val totalMinutes = totalMill / 60
                    val elapsedMinutes = hours * 60 + minutes
                    animateProgressBar(totalMinutes, elapsedMinutes, progress)
                }
                // The label shows the end time, start plus duration, not the current time. For
                // example, a 20h00 start with 5400 s of duration shows 21h30.
                val endDate = CalendarFactory.formatDate((broadcast.Timestamp + broadcast.Duration) * 1000L, "HH'h'mm")
                tvCurrentTime.setText(endDate)
            } else {
                // hide view if the program is not in progress
                hide(group)
            }
        }
    }


    /**
     * Takes a start time in seconds. Time and date are tagged separately, so each is written only
     * on its first call.
     */
    private fun bindBroadcastTime(time: Int) {
        val timeStamp = time * 1000L
        val tvStartTime = programContent.findViewById<View>(R.id.tv_start_time) as TextView
        if (tvStartTime.tag !is Boolean) {
            tvStartTime.tag = true
            tvStartTime.text = CalendarFactory.formatDate(timeStamp, "HH'h'mm")
        }
        val tvStartDate = programContent.findViewById<TextView>(R.id.tv_start_date)
        if (tvStartDate.tag !is Boolean) {
            tvStartDate.tag = true
            tvStartDate.text = CalendarFactory.formatDate(timeStamp, "EEE dd/MM")
        }
    }


    /**
     * Opens the zoom screen for the tapped image. The clicked view is not used.
     */
    private fun onImageClick(template: ImageTemplate, v: View) {
        val activity = requireActivity()
        val intent = ImageZoom.imageZoomIntent(activity, template)
        startActivity(intent)
    }

    /**
     * Joins the non-blank parts with " - ". A year counts only above 1900, so the default 0 is
     * skipped. For example, genre "Drama", year 1999 and country "FR" give "Drama - 1999 - FR". If
     * nothing is left, program_info keeps its existing visibility.
     */
    protected open fun bindProgramInfo(
        genre: String? = null,
        type: String? = null,
        year: Int = 0,
        country: String? = null,
    ) {
        val infos = StringBuilder()
        if (!genre.isNullOrBlank()) infos.append(genre)
        if (!type.isNullOrBlank()) {
            if (infos.isNotEmpty()) infos.append(" - ")
            infos.append(type)
        }
        if (year > 1900) {
            if (infos.isNotEmpty()) infos.append(" - ")
            infos.append(year.toString())
        }
        if (!country.isNullOrBlank()) {
            if (infos.isNotEmpty()) infos.append(" - ")
            infos.append(country)
        }
        if (infos.isNotEmpty()) {
            val programInfo = programContent.findViewById<TextView>(R.id.program_info)
            programInfo.text = infos.toString()
            show(programInfo)
        }
    }

    /**
     * Both bindBroadcast and bindProgramDetail call this. Because of the tags, the first non-blank
     * title and the first channel logo win. program_titles is shown only when a title or a logo
     * was bound in this call.
     */
    private fun setProgramTitles(
        title: String? = null,
        channel: ChannelLite? = null,
        duration: Int = -1,
    ) {
        var hasBind = false
        val programTitles = programContent.findViewById<ViewGroup>(R.id.program_titles)

        val tvTitle = programTitles.findViewById<View>(R.id.title) as TextView
        if (tvTitle.tag !is Boolean && !title.isNullOrBlank()) {
            tvTitle.tag = true
            tvTitle.text = title
            hasBind = true
        }
        // Duration is optional in the layout. -1 hides the view and leaves it untagged, so a later
        // call can still fill it. 0 tags it without showing anything. A positive value is shown
        // through formatDuration.
        val tvDuration = programContent.findViewById<AppCompatTextView?>(R.id.txt_details_duration)
        if (tvDuration != null && tvDuration.tag !is Boolean) {
            if (duration > -1) {
                tvDuration.tag = true
                if (duration > 0) {
                    show(tvDuration)
                    tvDuration.text = formatDuration(duration)
                }
            } else {
                hide(tvDuration)
            }
        }
        if (channel != null) {
            hasBind = true
            val logoView = programTitles.findViewById<ImageView>(R.id.logo)
            if (logoView.tag !is Boolean) {
                logoView.tag = true
                val options = CardConfigs.optionsFromDimen(
                    logoView.resources,
                    R.dimen.channel_logo_size
                )
                val logoSize = logoView.resources.getDimensionPixelSize(R.dimen.channel_logo_size)
                logoView.loadUrlWithPlaceholder(
                    channel.getImageDarkIfNeedeed(logoView.context, true)?.exactSize(logoSize, logoSize),
                    options
                )
                // Tapping the logo asks a BaseProgramDetailActivity to move to its second page.
                // The event is logged only if the move happened.
                logoView.setOnClickListener { v ->
                    val activity = activity
                    if (activity is BaseProgramDetailActivity) {
                        val move = activity.moveToSecondPage()
                        if (move) {
                            Analytics.trackFormattedEvent(activity, R.string.event_move_episode, channel.name)
                        }
                    }
                }
            }
            show(logoView)
        }
        if (hasBind) show(programTitles)
    }

    /**
     * Configures the FAB once per view, guarded by its tag. It starts hidden and is shown only for
     * a broadcast that has not started. A null broadcast, or one already on air, leaves the FAB
     * hidden for the rest of this view's life.
     */
    private fun setupReminderButton(broadcast: ProgramLite?, reminders: ProgramReminders) {
        val fab = fab
        if (fab != null && fab.tag !is Boolean) {
            fab.tag = true
            hide(fab)
            fab.hide()
            if (broadcast != null && broadcast.notStarted()) {
                setReminderIcon(reminders, broadcast)
                // A tap shares the broadcast. A long press only expands the label.
                fab.setOnClickListener { _ -> onShareClick(broadcast) }
                fab.setOnLongClickListener { _ -> onReminderLongClick(fab) }
                show(fab)
                fab.show()
                // collapse the FAB after a delay
                fab.postDelayed({ collapseFabDelayed(fab) }, 1500)
            } else {
                hide(fab)
            }
        }
    }

    private fun onShareClick(broadcast: ProgramLite) = shareBroadcast(broadcast)

    /**
     * Expands the FAB to show its label, then shrinks it after 2.5 s. Returning true consumes the
     * long press, so no click follows.
     */
    private fun onReminderLongClick(fab: ExtendedFloatingActionButton): Boolean {
        fab.extend()
        fab.postDelayed({ collapseFab(fab) }, 2500L)
        return true
    }

    private fun collapseFab(fab: ExtendedFloatingActionButton) = fab.shrink()

    private fun collapseFabDelayed(fab: ExtendedFloatingActionButton) = fab.shrink()

    /**
     * The icon and label reflect whether reminders contains this program.
     */
    private fun setReminderIcon(reminders: ProgramReminders, program: ProgramLite) {
        val fab = fab
        if (fab != null) {
            if (reminders.isReminded(program)) {
                fab.icon = getHostDrawable(R.drawable.ic_notifications_active_grey)
                fab.setText(getText(R.string.reminder_enabled))
            } else {
                fab.icon = getHostDrawable(R.drawable.ic_notifications_grey)
                fab.setText(getText(R.string.setReminder))
            }
        }
    }

    /**
     * Runs on every reminders change. Details are rebound only after a detail has loaded.
     */
    private fun refreshReminderState(reminders: ProgramReminders) {
        val broadcast = this.broadcast
        if (broadcast != null) setReminderIcon(reminders, broadcast)
        this.programDetail?.let { bindDetails(it, reminders) }
    }

    /**
     * Drives a dimming overlay whose alpha comes from the caller. The first non-zero call hides
     * the FAB and installs the click handler. Alpha 0 removes the overlay and brings the FAB back
     * only for a broadcast that has not started. For example, alpha 0.4 keeps the casting list
     * enabled, while 0.6 disables it.
     */
    open fun setOverlayAlpha(alpha: Float, onOverlayClick: View.OnClickListener) {
        val overlay = overlay
        if (!ViewUtils.isVisible(overlay)) {
            fab?.hide()
            show(overlay)
            overlay.setOnClickListener(onOverlayClick)
        }
        overlay.alpha = alpha
        if (alpha == 0f) {
            if (broadcast != null) if (broadcast!!.notStarted()) fab?.show()
            hide(overlay)
            overlay.setOnClickListener(null)
        }

        // the casting list is only enabled while the overlay is mostly transparent
        castingList?.isEnabled = alpha < 0.5
    }

    /**
     * Show banner ad
     *
     * @param programId    program id
     * @param programTitle program title
     * @param programLink  program link
     */
    protected open fun showProgramBanner(programId: Int, programTitle: String, programLink: String) {
        // Banner settings for this program. isSticky is false and the native id is "program".
        val adConfig = BannerConfig(
            "wBannerProgramDetailFirst",
            programId.toString(),
            programTitle,
            programLink,
            isSticky = false,
            programNativeId = "program",
        )
        // The banner is bound only when both containers exist in the layout. onDestroyView
        // releases it through unbind.
        val actionContainer = actionContainer
        val promoContainer = promoContainer
        if (actionContainer != null && promoContainer != null) {
            bind(requireActivity(), actionContainer, adConfig, promoContainer)
        }
    }

    /**
     * Subclass hook. It is called from bindProgramDetail and again whenever reminders change, so
     * it must tolerate being called repeatedly with the same detail.
     */
    abstract fun bindDetails(detail: ProgramDetail, reminders: ProgramReminders)

    /**
     * Fills the header from the lightweight broadcast, either at view creation or when a loaded
     * detail supplies the first broadcast.
     */
    protected open fun bindBroadcast(broadcast: ProgramLite) {
        val headerView = headerView
        if (headerView != null) show(headerView)
        bindProgramInfo(genre = broadcast.Genre, year = broadcast.Year)
        bindImage(broadcast.Image)
        bindBroadcastProgress(broadcast)
        bindBroadcastTime(broadcast.Timestamp.toInt())
        // Requires the reminders LiveData to already hold a value; a null value throws here.
        val reminders = remindersViewModel.reminders().value!!
        setupReminderButton(broadcast, reminders)
        setProgramTitles(broadcast.Title, broadcast.Channel, broadcast.Duration)
        bindRating(broadcast.Rate)
        bindChannelNumber(broadcast.Channel)
    }

    /**
     * The number depends on the current provider. A positive number reveals the parent row.
     * Otherwise the text reads unavailable and the parent keeps its layout visibility.
     */
    protected fun bindChannelNumber(channel: ChannelLite) {
        val tvChannelNumber = programContent.findViewById<TextView>(R.id.tv_channel_number)
        if (tvChannelNumber.tag !is Boolean) {
            tvChannelNumber.tag = true
            val providerId = ThemeUtils.toProviderId(ThemeUtils.getCurrentProviderOrDefault(appContext))
            val channelNumber = channel.getCanalForPackageId(tvChannelNumber.context, providerId)
            if (channelNumber > 0) {
                tvChannelNumber.text = getString(R.string.channel_number, channelNumber.toString())
                val parent = tvChannelNumber.parent as? ViewGroup
                if (parent != null) show(parent)
            } else {
                tvChannelNumber.setText(R.string.channel_number_unavailable)
            }
        }
    }

    /**
     * castingList stays null for a detail with no persons. In that case setOverlayAlpha has
     * nothing to enable.
     */
    protected fun setupPlayerPanel(programDetail: ProgramDetail) {
        if (programDetail.countPersons() > 0) {
            castingList =
                CastingList.Factory.fromProgramDetail(requireActivity(), programDetail, programContent)
        }
    }

    /**
     * loadTemplate receives the template even when it is null. The tap-to-zoom listener is added
     * only when an image exists.
     */
    protected open fun bindImage(template: ImageTemplate?) {
        val image = rootContainer.findViewById<ImageView>(R.id.image)
        val resources = appContext.resources
        val height = resources.getDimensionPixelSize(R.dimen.program_detail_image_height)
        val width = resources.getDimensionPixelSize(R.dimen.program_detail_image_width)
        loadTemplate(template, image, width, height)
        // A program without an image keeps the placeholder, which opens nothing.
        if (template != null && template.hasImage()) {
            image.setOnClickListener { v -> onImageClick(template, v) }
        }
    }

    /**
     * Animates layout changes of the root while leaving program_content out of the transition. The
     * call order sets up info, image, FAB, titles, synopsis, subclass details, rating, the menu,
     * the activity callback and finally the casting list.
     */
    protected open fun bindProgramDetail(programDetail: ProgramDetail) {
        val transition: Transition = AutoTransition()
        transition.excludeTarget(R.id.program_content, true)
        TransitionManager.beginDelayedTransition(rootContainer, transition)
        val broadcast = programDetail.Broadcast
        val genre = broadcast?.Genre
        val type = programDetail.Type
        val country = programDetail.Country
        bindProgramInfo(genre, type, programDetail.Year, country)
        bindImage(programDetail.Image)
        val reminders = remindersViewModel.reminders().value!!
        setupReminderButton(programDetail.Broadcast, reminders)
        // No channel is passed, so the logo comes only from bindBroadcast. Duration falls back to
        // -1, which hides the duration view when no broadcast is known.
        setProgramTitles(programDetail.Title, duration = this@ProgramDetailBaseFragment.broadcast?.Duration ?: -1)
        synopsisHolder.bindProgramDetail(programDetail)
        bindDetails(programDetail, remindersViewModel.reminders().value!!)
        bindRating(programDetail.Rate)
        // update menu
        activity?.invalidateOptionsMenu()
        (activity as? BaseProgramDetailActivity)?.onProgramDetailLoaded(programDetail)
        setupPlayerPanel(programDetail)
    }

    /**
     * Ratings are on a 0–5 scale, and doubling them fills a 10-step bar drawn as five stars. For
     * example, 3.5 gives progress 7, which is three and a half stars. A rating of 0 or less leaves
     * the group unchanged.
     */
    protected open fun bindRating(rating: Double) {
        if (rating > 0) {
            val ratingGroup = programContent.findViewById<View>(R.id.rating_group)
            show(ratingGroup)
            val ratingBar = programContent.findViewById<RatingBar>(R.id.rating_bar)
            ratingBar.numStars = 5
            ratingBar.max = 10
            ratingBar.progress = (rating * 2).toInt()
        }
    }

    /**
     * Dialogs are passed to a BaseActivity host. With any other host, the dialog is not shown.
     */
    override fun showDialog(dialog: DialogFragment) {
        val activity = activity as? BaseActivity
        if (activity != null) {
            activity.showDialog(dialog)
        }
    }

    /**
     * Needs both a Broadcast and a non-empty Link, otherwise nothing happens. It builds a
     * plain-text and an HTML message from the title, a date line and the channel name. If no app
     * can handle ACTION_SEND, a toast is shown instead of the chooser.
     */
    protected fun shareProgram(programDetail: ProgramDetail) {
        val broadcast = programDetail.Broadcast
        if (broadcast != null && !programDetail.Link.isNullOrEmpty()) {
            val programTitle = broadcast.Title
            Analytics.trackFormattedEvent(appContext, R.string.event_share, programTitle)

            // get date
            val dayString: String = CalendarFactory.formatDate(broadcast.Timestamp * 1000, "EEEE d MMMM yyyy")
            // Timestamp is in seconds, so it is converted to milliseconds for formatting, the same
            // as for the day string above.
            val hourString = CalendarFactory.formatDate(broadcast.Timestamp * 1000, "HH:mm")
            val date = getString(R.string.share_date, dayString, hourString)

            // get link
            var link = programDetail.Link
            // The plain text uses the programDetail_link resource when it is non-empty. The HTML
            // text always uses programDetail.Link.
            val bitlyLink = getString(R.string.programDetail_link)
            if (bitlyLink.isNotEmpty()) link = getString(R.string.programDetail_link)

            val channelName = broadcast.Channel.name

            // plain text
            val text = String.format(getString(R.string.share_text), programTitle, date, channelName, link)

            // html
            val html =
                String.format(getString(R.string.share_html), programTitle, date, channelName, programDetail.Link)


            // build share intent
            val sendIntent = Intent(Intent.ACTION_SEND)
            sendIntent.setType("text/plain")
            val shareSubject = programTitle
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)
            sendIntent.putExtra(Intent.EXTRA_HTML_TEXT, html)
            if (IntentUtils.canResolve(sendIntent, appContext)) {
                startActivity(Intent.createChooser(sendIntent, getString(R.string.title_share)))
            } else {
                Toast.makeText(activity, R.string.no_app_installed, Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Argument precedence: a ProgramLite sets both ids from itself. Otherwise a present public id
     * key is used. Otherwise the id pair is read, each defaulting to -1.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val args = getArguments()

        if (args != null) {
            broadcast = args.getParcelable(EXTRA_PROGRAMLITE)

            val broadcast = broadcast
            if (broadcast != null) {
                programId = broadcast.Id
                broadcastId = broadcast.BroadcastId

            } else if (args.containsKey(EXTRA_PUBLIC_PROGRAM_ID)) {
                publicProgramId = args.getInt(EXTRA_PUBLIC_PROGRAM_ID, -1)

            } else {
                programId = args.getInt(EXTRA_PROGRAM_ID, -1)
                broadcastId = args.getInt(EXTRA_BROADCAST_ID, -1)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_program_detail, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_program_detail, container, false)
    }

    /**
     * Releases the banner and drops the FAB reference before the view goes away.
     * setupReminderButton and setReminderIcon then do nothing until a new view sets fab again.
     */
    override fun onDestroyView() {
        unbind(actionContainer)
        fab = null
        super.onDestroyView()
    }

    /**
     * action_share is always consumed, even when no broadcast is known yet. action_program_share
     * returns false when there is no broadcast, so other handlers can take it.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share -> {
                val detail = programDetail
                if (detail != null && detail.Broadcast != null) {
                    shareProgram(detail)
                }
                true
            }
            R.id.action_program_share -> {
                val currentBroadcast = broadcast
                if (currentBroadcast != null) {
                    shareBroadcast(currentBroadcast)
                    true
                } else {
                    false
                }
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The program share item is changed only for a broadcast with a positive start and duration,
     * and is visible only before it starts. Otherwise it keeps its inflated visibility. The
     * general share item follows whether the loaded detail has a Broadcast.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.action_program_share)?.let { shareBroadcastItem ->
            val startTime = broadcast?.Timestamp ?: -1L
            val duration = broadcast?.Duration ?: -1
            if (startTime > 0 && duration > 0) {
                // hide share item if the program is started
                this@ProgramDetailBaseFragment.broadcast?.let { b ->
                    shareBroadcastItem.setVisible(b.notStarted())
                }
            }

        }
        menu.findItem(R.id.action_share)?.let { shareAction ->
            shareAction.setVisible(programDetail?.Broadcast != null)
        }
    }

    /**
     * Views must be looked up before bindBroadcast and before the observer is attached, because
     * both write into them immediately.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // View binding
        progressfullScreen = view.findViewById<Progress>(R.id.progress_fullscreen)
        rootContainer = view.findViewById<ViewGroup>(R.id.root_container)
        programContent = view.findViewById<ViewGroup>(R.id.program_content)

        overlay = view.findViewById<View>(R.id.overlay)
        progress = view.findViewById<Progress>(R.id.progress)
        reload = view.findViewById<Reload>(R.id.reload)

        headerView = view.findViewById(R.id.ll_program_actions)
        actionContainer = view.findViewById(R.id.action_container)
        if (actionContainer != null) {
            // The action container carries the overlay_darker view in its tag.
            actionContainer!!.tag = view.findViewById(R.id.overlay_darker)
        }
        promoContainer = view.findViewById(R.id.promo_container)
        fab = view.findViewById(R.id.fab)

        // 800 and the tablet flag are passed as is to the synopsis binder.
        synopsisHolder = ProgramDetailsBinder(programContent, 800, DeviceUtils.isTablet(appContext))

        // bind if the broadcast is available
        val broadcast = broadcast
        if (broadcast != null) {
            bindBroadcast(broadcast)
        }

        // create program observer
        val observer = Observer<PrismaResponse<ProgramDetail>?> { response: PrismaResponse<ProgramDetail>? ->
            if (response == null) return@Observer
            // Failed responses are ignored here. On success without an initial broadcast, the
            // spinner is swapped for the content.
            if (response.isSuccess) {
                if (this.broadcast == null) {
                    progress.hide(true)
                    show(rootContainer)
                }
                val detail = response.data
                // bind program detail
                if (detail != null) {
                    val loadedBroadcast = detail.Broadcast
                    // A loaded broadcast is adopted only when none was known. bindBroadcast then
                    // fills the header before the detail is bound.
                    if (loadedBroadcast != null && this.broadcast == null) {
                        this.broadcast = loadedBroadcast
                        bindBroadcast(loadedBroadcast)
                    }
                    bindProgramDetail(detail)
                }
                // store program detail
                programDetail = detail
                refreshIfVisible()
            }
        }
        // observe current program detail
        observeProgramDetail(programDetailViewModel, observer)

        // register reminders
        observeReminders()
    }

    /**
     * Logs screen and event analytics. It returns true once a broadcast or a detail is known;
     * otherwise the base class decides.
     */
    override fun shouldRefresh(): Boolean {
        val broadcast = broadcast
        if (broadcast != null) {
            val activity = requireActivity()
            val screenName = getString(R.string.screen_broadcast_detail, broadcast.Channel.name)
            Analytics.trackScreenDetail(activity, screenName, broadcast.Title)

            // analytics
            val parameters: MutableMap<String, String> = HashMap<String, String>(3)
            parameters.put("checked_show", broadcast.Title)
            parameters.put("checked_show_category", broadcast.Genre)
            parameters.put("checked_show_channel", broadcast.Channel.name.orEmpty())
            AnalyticsBase.logEvent("checked_show", broadcast.Title, parameters)

            return true
        } else if (this.programDetail != null) {
            val activity = requireActivity()
            val screenName = getString(R.string.screen_program_detail)
            Analytics.trackScreenDetail(activity, screenName, this.programDetail?.Title)

            return true
        }
        return super.shouldRefresh()
    }

    /**
     * Argument keys read in onCreate.
     */
    companion object {
        // broadcast
        const val EXTRA_PROGRAM_ID: String = "extra_program_id"
        const val EXTRA_BROADCAST_ID: String = "extra_broadcast_id"

        const val EXTRA_PUBLIC_PROGRAM_ID: String = "extra_public_program_id"
        const val EXTRA_PROGRAMLITE: String = "extra_programlite"
    }
}

/*
 * Drives the reminder options for one broadcast: a calendar button that hands start and end times
 * to the calendar app, and an e-mail reminder that is added or removed through the activity-scoped
 * BookmarksViewModel. Clicks and callbacks all go through setState, a small state machine whose
 * steps can chain, for example from RequestAddReminderMail to WaitingLogin, WaitingLoadNewsletters
 * or WaitingValidateConsent before anything is sent. Login events, the parent's newsletter
 * subscriptions and the bookmark state all feed back into setState. A bookmark update then settles
 * a pending add or remove request as a success or an error.
 */
package unnamed

import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import java.util.Calendar
import java.util.Locale
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.program.ProgramLite
import unnamed.ProgramFragment as RemindersDialog

class ProgramReminderFragment : BaseFragment3() {

    /**
     * Current step of the e-mail reminder flow; it starts at DEFAULT and only setState changes it.
     */
    private var state = ReminderState.DEFAULT

    /**
     * Activity-scoped, so the bookmark state it exposes is the same instance other fragments of
     * the activity see.
     */
    private val reminderViewModel by activityViewModels<BookmarksViewModel>()
    /**
     * Scoped to the parent fragment, so this fragment reads the same subscription state as the
     * parent's consent screen.
     */
    private val sharedViewModel by viewModels<NewsletterSubscriptionViewModel>({ requireParentFragment() })
    private lateinit var currentBroadcast: ProgramLite
    /**
     * View references are nullable because they exist only between onViewCreated and
     * onDestroyView, where they are cleared.
     */
    private var reminderButton: Button? = null
    private var mailButton: Button? = null
    private var progressBar: ProgressBar? = null
    private var statusText: TextView? = null

    companion object {

        /**
         * The argument key must match the one read in onCreate, which throws if the broadcast is
         * missing.
         */
        fun newInstance(programLite: ProgramLite): ProgramReminderFragment {
            return ProgramReminderFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("extra_programlite", programLite)
                }
            }
        }
    }

    /**
     * Entering a state runs its side effect once; some branches call setState again, so one call
     * can pass through several states.
     */
    private fun setState(newstate: ReminderState) {
        // Repeating the current state does nothing, so a second tap on add while
        // RequestAddReminderMail is pending sends no second request.
        if (state == newstate) return

        statusText?.hide()
        state = newstate
        when (newstate) {
            ReminderState.WaitingLogin -> {
                // The listener is registered before the sign-up dialog opens so a login made from
                // that dialog reaches onLogin; onDestroyView removes it.
                BaseAccountManager.getInstance().addAccountListener(loginListener)
                ApiErrorHandler.showMessageDialog(
                        requireContext(),
                        this,
                        signup = Constants.defaultSignupService.withTrigram(requireContext(), "TEL")
                                .copy(
                                        service = "BOOKMARK-FOLLOW",
                                        fromInterface = "PAGE-PROGRAMME",
                                        content = "BROADCAST-${currentBroadcast.Title.uppercase(Locale.getDefault())}"
                                ),
                        title = getString(R.string.signup2_title),
                        subtitle = getString(R.string.signup2_subtitle)
                )
            }
            ReminderState.WaitingLoadNewsletters -> {
                progressBar?.show()
            }
            ReminderState.ErrorNetworkMailAdd -> {
                progressBar?.hide()
                statusText?.show()
                statusText?.setText(R.string.button_reminder_address_error)
            }
            ReminderState.ErrorNetworkMailRemove -> {
                progressBar?.hide()
                statusText?.show()
                statusText?.setText(R.string.button_reminder_position_error)
            }

            ReminderState.SuccessAddNetworkMail -> {
                Analytics.trackFormattedEvent(requireContext(), R.string.track_alert_mail_added, currentBroadcast.Title)
                (requireActivity() as? BaseActivity)?.let {
                    showErrorMessage(
                            it.findViewById(R.id.progress),
                            getString(R.string.dialogReminder_messageConfirmEmailAdded),
                            0
                    )
                }
                (parentFragment as? DialogFragment)?.dismiss()
            }
            ReminderState.SuccessRemoveNetworkMail -> {
                (requireActivity() as? BaseActivity)?.let {
                    showErrorMessage(
                            it.findViewById(R.id.progress),
                            getString(R.string.dialogReminder_messageConfirmEmailRemoved),
                            0
                    )
                }

                (parentFragment as? DialogFragment)?.dismiss()
            }
            // Checks preconditions in order (logged in, subscriptions loaded, alert newsletter
            // subscribed) and only sends the request when all pass.
            ReminderState.RequestAddReminderMail -> {
                val accountManager = BaseAccountManager.getInstance()
                if (!accountManager.isConnected(requireContext())) {
                    setState(ReminderState.WaitingLogin)
                    return
                }
                // If the parent's subscription data has never been set, the request stops here and
                // the state stays RequestAddReminderMail.
                val state = sharedViewModel.subscriptions.value
                        ?: return

                if (!state.isNotEmptyState) {
                    observeNewsletters()
                    setState(ReminderState.WaitingLoadNewsletters)
                    return
                } else if (!state.isSubscribed("tele_loisirs_alert")) {
                    setState(ReminderState.WaitingValidateConsent)
                    return
                }
                // The spinner stays up until onConsentStateChanged receives the bookmark update
                // that settles this request.
                progressBar?.show()
                reminderViewModel.createReminderAlertEmail(currentBroadcast)
            }
            ReminderState.WaitingValidateConsent -> {
                (parentFragment as RemindersDialog).showConsentScreen()
            }
            // Removal needs no login or consent check; onConsentStateChanged settles it the same
            // way as an add.
            ReminderState.RequestRemoveReminderMail -> {
                progressBar?.show()
                reminderViewModel.removeReminderAlertEmail(currentBroadcast.BroadcastId)
            }
            else -> {
            }
        }
    }

    private fun addToCalendar() {
        val startTime: Calendar = Calendar.getInstance()
        // Timestamp is in seconds, e.g. 3600 becomes a begin time of 3,600,000 ms.
        startTime.timeInMillis = currentBroadcast.Timestamp * 1000L // convert seconds to milliseconds
        val startMillis: Long = startTime.timeInMillis
        // Duration is added as seconds: with Timestamp 3600 and Duration 5400 the end is 9,000 s,
        // i.e. 9,000,000 ms.
        startTime.add(Calendar.SECOND, currentBroadcast.Duration)
        val endMillis: Long = startTime.timeInMillis
        val intent: Intent = Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(Events.TITLE, "${currentBroadcast.Channel.name}: ${currentBroadcast.Title}")
                .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
                .putExtra(
                        CalendarContract.EXTRA_EVENT_END_TIME,
                        endMillis
                )
        // The calendar app only receives prefilled fields; the event is created when the user
        // confirms there.
        startActivityForResult(intent, 0)
        Analytics.trackFormattedEvent(
            requireContext(),
            R.string.track_alert_calendar_added_feedback,
            currentBroadcast.Title
        )
        AnalyticsBase.trackEvent("created_alert", currentBroadcast.Title)
    }

    private val loginListener = object : BaseAccountManager.AccountListener {
        override fun onLogin() {
            // Only a login wait is affected. Other states ignore login.
            if (state == ReminderState.WaitingLogin) {
                setState(ReminderState.WaitingLoadNewsletters)
                observeNewsletters()
            }
        }

        override fun onLogout() {
            // After logout the state resets to DEFAULT, so the user has to tap add again.
            setState(ReminderState.DEFAULT)
        }
    }

    private fun onAddToCalendarClicked(view: View) {
        addToCalendar()
    }

    /**
     * The label shows whether the device alerts from ReminderData.Alerts already hold one for this
     * broadcast; the click opens the parent's broadcast detail either way.
     */
    private fun updateMailButton(mailAlerts: ReminderData.Alerts) {
        if (mailAlerts.alertFor(currentBroadcast) != null) {
            mailButton?.setText(R.string.reminder_activated)
        } else {
            mailButton?.setText(R.string.button_reminder_mail)
        }
        mailButton?.setOnClickListener { view -> onMailButtonClicked(view) }
    }

    private fun onMailButtonClicked(view: View) {
        (requireParentFragment() as RemindersDialog).showBroadcastDetail()
    }

    /**
     * One button toggles between add and remove; needRemove is true when the broadcast is already
     * among the account's bookmarks.
     */
    private fun updateReminderButton(needRemove: Boolean) {
        if (needRemove) {
            reminderButton?.apply {
                setOnClickListener { view -> onRemoveClicked(view) }
                setText(R.string.button_reminder_mail_remove_mail)
            }

        } else {
            reminderButton?.apply {
                setOnClickListener { view -> onAddClicked(view) }
                setText(R.string.button_reminder_mail_add_mail)
            }
        }
    }

    private fun onRemoveClicked(view: View) {
        setState(ReminderState.RequestRemoveReminderMail)
    }

    private fun onAddClicked(view: View) {
        Analytics.trackFormattedEvent(
            requireContext(),
            R.string.track_alert_mail_request,
            currentBroadcast.Title
        )
        setState(ReminderState.RequestAddReminderMail)
    }

    /**
     * Called on every emission of the bookmark state, so it both refreshes the buttons and settles
     * a pending request.
     */
    private fun onConsentStateChanged(screenState: ProgramReminders) {
        // The e-mail reminders (the account's bookmarks); the device's alerts label the other button.
        val reminders = screenState.bookmarks
        // After an add the broadcast should appear in the bookmarks and after a remove it should
        // be gone; that is what decides success below.
        val needRemove = reminders.contains(currentBroadcast)
        updateReminderButton(needRemove)
        updateMailButton(screenState.alerts())

        //Propage request changes
        when (state) {
            // Example: state is RequestAddReminderMail and the emitted bookmarks contain the
            // broadcast, so needRemove is true and SuccessAddNetworkMail follows; otherwise
            // ErrorNetworkMailAdd.
            ReminderState.RequestAddReminderMail -> {
                val newState =
                    if (needRemove) {
                        ReminderState.SuccessAddNetworkMail
                    } else {
                        ReminderState.ErrorNetworkMailAdd
                    }
                setState(newState)
            }
            ReminderState.RequestRemoveReminderMail -> {
                val newState =
                    if (!needRemove) {
                        ReminderState.SuccessRemoveNetworkMail
                    } else {
                        ReminderState.ErrorNetworkMailRemove
                    }
                setState(newState)
            }
            else -> {
            }
        }
    }

    /**
     * LiveData delivers the current value on observe, so onNewslettersLoaded may run at once with
     * already loaded data.
     */
    private fun observeNewsletters() {
        sharedViewModel.subscriptions.observe(viewLifecycleOwner, this::onNewslettersLoaded)
    }

    /**
     * Resumes the add flow once the parent's subscriptions hold data; emissions in any other state
     * are ignored.
     */
    private fun onNewslettersLoaded(state: NewsletterSubscriptionViewModel.SubscriptionState) {
        if (this.state != ReminderState.WaitingLoadNewsletters) return

        if (state.isNotEmptyState) {
            // Observers are dropped first so later subscription updates do not start the add flow
            // again.
            sharedViewModel.subscriptions.removeObservers(viewLifecycleOwner)
            setState(ReminderState.RequestAddReminderMail)
        }
    }

    /**
     * Reads the broadcast here so every later callback can use currentBroadcast without a null
     * check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentBroadcast = requireArguments().getParcelable<ProgramLite>("extra_programlite")
                ?: throw IllegalArgumentException("Required value was null.")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_program_reminder, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this the account manager would keep calling into a fragment whose views are
        // gone.
        BaseAccountManager.getInstance().removeAccountListener(loginListener)
        reminderButton = null
        mailButton = null
        progressBar = null
        statusText = null
    }

    /**
     * Becoming visible again in WaitingValidateConsent means the user is back from the consent
     * screen; a subscribed alert newsletter resumes the add, anything else resets to DEFAULT.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && state == ReminderState.WaitingValidateConsent) {
            val newsletterState = sharedViewModel.subscriptions.value
            if (newsletterState?.isSubscribed("tele_loisirs_alert") == true) {
                setState(ReminderState.RequestAddReminderMail)
            } else {
                setState(ReminderState.DEFAULT)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mailButton = view.findViewById<Button>(R.id.button_reminder_mail)
        reminderButton = view.findViewById<Button>(R.id.button_reminder)
        progressBar = view.findViewById<ProgressBar>(R.id.progress)
        statusText = view.findViewById<TextView>(R.id.reminder_status)
        view.findViewById<View>(R.id.button_calendar)
                .setOnClickListener { view -> onAddToCalendarClicked(view) }
        // The broadcast time goes to milliseconds and is shown as yesterday, today or tomorrow
        // where that applies, otherwise with the given day and month pattern.
        view.findViewById<TextView>(R.id.date).text = getString(
                R.string.programinformation_subtitle_date,
                CalendarFactory.formatRelativeDate(
                        currentBroadcast.Timestamp * 1000L,
                        getString(R.string.common_yesterday).lowercase(Locale.getDefault()),
                        getString(R.string.common_today).lowercase(Locale.getDefault()),
                        getString(R.string.common_tomorrow).lowercase(Locale.getDefault()),
                        "'le' EEEE d MMMM"
                )
        )
        if (!BaseAccountManager.getInstance().isAccountBlocked()) {
            reminderButton?.hide()
        }


        // Observed only for the view's lifetime; each emission updates the buttons through
        // onConsentStateChanged.
        reminderViewModel.state.observe(
            viewLifecycleOwner,
            this::onConsentStateChanged
        )
    }

    /**
     * Request states wait for a bookmark update, Waiting states wait for login, subscription data
     * or consent, and Success and Error states are end points until the next click.
     */
    enum class ReminderState {
        RequestAddReminderMail, RequestRemoveReminderMail, SuccessAddNetworkMail, SuccessRemoveNetworkMail, ErrorNetworkMailAdd, ErrorNetworkMailRemove, WaitingLogin, WaitingLoadNewsletters, WaitingValidateConsent, DEFAULT
    }
}

/*
 * Lets the user pick a reminder delay for one broadcast and create, change or remove that
 * reminder. newInstance puts the ProgramLite in the arguments, onCreate reads it back, and
 * onViewCreated wires the views and binds the alerts state held by the activity-scoped
 * RemindersViewModel. Confirming checks the reminders notification channel and either saves the
 * reminder and closes the parent dialog or offers to open notification settings.
 */
package unnamed

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.createViewModelLazy
import androidx.core.app.NotificationManagerCompat
import com.taltator.addapptr.R
import java.util.Date
import java.util.Locale
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.program.ProgramLite

class ReminderDelayFragment : BaseFragment() {

    /**
     * Set in onCreate from the arguments; it is lateinit, so reading it before then throws.
     */
    private lateinit var currentBroadcast: ProgramLite
    /**
     * View references live only between onViewCreated and onDestroyView, which nulls them so the
     * old view hierarchy is not kept.
     */
    private var confirmButton: Button? = null
    private var backView: View? = null
    private var alertToggleView: View? = null
    private var delayLabel: TextView? = null
    private var delaySeekBar: AppCompatSeekBar? = null

    /**
     * Scoped to the activity's ViewModelStore, so the instance outlives this fragment and is
     * shared by anything else using that store.
     */
    private val viewModel: RemindersViewModel by createViewModelLazy(
        RemindersViewModel::class,
        { requireActivity().viewModelStore },
        { requireActivity().defaultViewModelProviderFactory }
    )

    companion object {

        // Seek bar progress indexes this table: progress 0 means 2 and progress 9 means 15. It
        // must stay sorted ascending for the binarySearch in bindState.
        private val DELAY_VALUES = intArrayOf(2, 3, 4, 5, 6, 7, 8, 9, 10, 15, 20, 30, 40, 50, 60)

        fun newInstance(programLite: ProgramLite): ReminderDelayFragment {
            val fragment = ReminderDelayFragment()
            val bundle = Bundle()
            // onCreate reads the program back under this same key.
            bundle.putParcelable("extra_programlite", programLite)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val programLite = requireArguments().getParcelable<ProgramLite>("extra_programlite")
        currentBroadcast = requireNotNull(programLite)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reminder_delay, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        confirmButton = null
        backView = null
        alertToggleView = null
        delayLabel = null
        delaySeekBar = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        delayLabel = view.findViewById<TextView>(R.id.txtLabel)
        confirmButton = view.findViewById<Button>(R.id.btnConfirm)
        delaySeekBar = view.findViewById<AppCompatSeekBar>(R.id.seekbar)
        alertToggleView = view.findViewById(R.id.btnAlertOff)
        backView = view.findViewById(R.id.back)

        confirmButton?.setOnClickListener { v -> onConfirmClick(v) }

        backView?.setOnClickListener { v -> onBackClick(v) }

        alertToggleView?.setOnClickListener { v -> onToggleClick(v) }

        delaySeekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The seek bar's max must not exceed the last index of DELAY_VALUES, or this
                // lookup throws.
                delayLabel?.text = getString(R.string.select_reminder_delay, DELAY_VALUES[seekBar.progress])
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        val txtOnDate = view.findViewById<TextView>(R.id.txtOnDate)
        if (txtOnDate != null) {
            // Timestamp is in seconds, so it is scaled by 1000L to milliseconds in Long
            // arithmetic.
            txtOnDate.text = getString(R.string.select_reminder_date, CalendarFactory.formatRelativeDate(currentBroadcast.Timestamp * 1000L, getString(R.string.common_yesterday).lowercase(Locale.getDefault()), getString(R.string.common_today).lowercase(Locale.getDefault()), getString(R.string.common_tomorrow).lowercase(Locale.getDefault()), "'le' EEEE d MMMM"))
        }

        // Requires the shared view model to hold a state already; a null value throws here.
        val state = viewModel.state.value!!
        bindState(state.alerts())
    }

    private fun onConfirmClick(view: View) {
        onReminderClick()
    }

    private fun onBackClick(view: View) {
        // Back pops this fragment when the parent has back stack entries, otherwise the parent
        // ProgramFragment shows its content again.
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            (requireParentFragment() as ProgramFragment).showContent()
        }
    }

    private fun onToggleClick(view: View) {
        saveAlert()
    }

    private fun saveAlert() {
        // Returns early once detached, because the view model lookup and parentFragment need an
        // attached fragment.
        if (!isAdded) {
            return
        }

        viewModel.removeReminderAlertNotification(currentBroadcast)
        (parentFragment as DialogFragment).dismissAllowingStateLoss()
    }

    private fun bindState(state: ReminderData.Alerts) {
        val programAlert = state.alertFor(currentBroadcast)
        if (programAlert != null) {
            // An existing reminder moves the seek bar to its stored delay, so timeBefore 15 gives
            // progress 9.
            delaySeekBar?.progress = DELAY_VALUES.binarySearch(programAlert.timeBefore)
            confirmButton?.setText(R.string.reminder_delay)
            alertToggleView?.let { ViewUtils.show(it) }
            backView?.let { ViewUtils.hide(it) }
        } else {
            confirmButton?.setText(R.string.reminder_set)
            alertToggleView?.let { ViewUtils.hide(it) }
            backView?.let { ViewUtils.show(it) }
            // Without a reminder, the seek bar starts at the alertDelayDevice account setting,
            // looked up in the same table.
            delaySeekBar?.progress = DELAY_VALUES.binarySearch(IntParser.parse(BaseAccountManager.getInstance().getSetting(mAppContext, "alertDelayDevice"), 10))
        }

        delayLabel?.let {
            // The label is set here too, because assigning progress does not always fire the
            // listener.
            it.text = (getString(R.string.select_reminder_delay, DELAY_VALUES[delaySeekBar!!.progress]))
        }
    }

    private fun openSettings(di: DialogInterface, i: Int) {
        startActivity(IntentSource.settingsIntent(mAppContext))
        di.dismiss()
    }

    private fun dismissDialog(di: DialogInterface, i: Int) {
        di.dismiss()
    }

    private fun onReminderClick() {
        val activity = requireActivity() as BaseActivity
        val helper = NotificationManagerCompat.from(mAppContext)
        // Checks if the user has disabled the "reminders" notification channel
        val status = NotificationChannels.getStatus(helper, mAppContext, "reminders")
        // A channel that does not exist yet counts as enabled, so only a channel the user turned
        // off leads to the settings prompt.
        if (status == ChannelStatus.ENABLED || status == ChannelStatus.CHANNEL_NOT_EXIST) {
            // Track an event if we are creating a new alert
            if (confirmButton?.text == getString(R.string.reminder_set)) {
                // bindState sets reminder_set only when no alert exists, so this text marks a new
                // reminder rather than a changed one.
                Analytics.trackFormattedEvent(mAppContext, R.string.ga_event_create_alert, currentBroadcast.Title)
                AnalyticsBase.logEvent("created_alert", currentBroadcast.Title, HashMap<String, Any>().apply {
                    put("date_end", Date(currentBroadcast.Timestamp * 1000L + currentBroadcast.Duration))
                    put("program_id", currentBroadcast.Id)
                })
            }

            val delayBeforeBegin = DELAY_VALUES[delaySeekBar!!.progress]
            viewModel.createReminderAlertNotification(currentBroadcast, delayBeforeBegin)
            // Shows the message on the activity's progress view when present, else on this
            // fragment's root view.
            showErrorMessage(activity.findViewById(R.id.progress) ?: requireView(), getString(R.string.toast_alert_create_with_time, delayBeforeBegin), 0)
            (parentFragment as DialogFragment).dismiss()
        } else {
            // The channel-specific sentence is added only where notification channels are
            // supported, with an empty string in its place otherwise.
            val message = getString(R.string.settings_dialog_content_notifications_delay, if (VersionUtils.supportsNotificationChannels()) getString(R.string.settings_dialog_content_notifications_delay_7) else "")
            val builder = AlertDialog.Builder(activity).setTitle(R.string.settings_dialog_title_notifications).setMessage(message).setCancelable(false).setPositiveButton(R.string.dialog_ok, DialogInterface.OnClickListener { di, i -> openSettings(di, i) }).setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { di, i -> dismissDialog(di, i) })
            builder.show()
        }
    }
}

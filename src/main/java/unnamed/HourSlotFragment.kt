/*
 * Lists the TV programs of one two-hour slot of a day, with slot n starting at hour 2n.
 * newInstance packs the timestamp and position into arguments. onCreate turns them into a
 * startTime/endTime range in epoch seconds and builds the adapter, and onViewCreated requests
 * programs from ProgramsLoader and observes the result. reloadContent requests again when new
 * arguments change the timestamp or ask for a forced reload.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import java.util.Calendar
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.program.ProgramLite

class HourSlotFragment : BaseListFragment() {

    private var startTimestamp: Long = 0
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var position: Int = 0
    private var adapter: RecyclerViewTypedAdapter? = null

    private val viewModel by viewModels<ProgramsLoader>()

    /**
     * Keeps the calendar day of the timestamp in the default time zone and sets the window, e.g.
     * position 3 gives 06:00 to 08:00. Calendar is lenient by default, so position 12 rolls over
     * to midnight of the next day.
     */
    private fun updateTimeRange(timestamp: Long) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp * 1000

        calendar[Calendar.HOUR_OF_DAY] = position * 2
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        startTime = calendar.timeInMillis / 1000

        calendar.add(Calendar.HOUR_OF_DAY, 2)
        endTime = calendar.timeInMillis / 1000
    }

    override fun reloadContent(arguments: Bundle?) {
        // Without arguments a reload always happens; a missing timestamp key falls back to the
        // current value and counts as unchanged.
        var mustRefresh = arguments == null
        arguments?.let {
            val time = it.getLong(EXTRA_TIMESTAMP, startTimestamp)
            if (startTimestamp != time) {
                startTimestamp = time
                updateTimeRange(startTimestamp)
                mustRefresh = true
            }
            if (it.getBoolean(EXTRA_FORCE_RELOAD, false)) {
                mustRefresh = true
            }
        }
        if (mustRefresh) {
            viewModel.requestPrograms(startTime, endTime, BaseAccountManager.getInstance().getSetting(appContext, SETTING_TVPROGRAM_SOURCE))
            // The spinner is shown only while the loader reports a request in flight.
            if (viewModel.loading) {
                showLoading(true)
            }
        }
    }

    /**
     * Tracks the screen with a label such as "6h" for position 3, and returns true only while
     * attached to an activity.
     */
    override fun shouldRefresh(): Boolean {
        return activity?.let {
            Analytics.trackFormattedScreen(it, R.string.analytics_chaine, position
                    .times(2).toString() + "h")
            return true
        } ?: false
    }

    override val emptyMessage: String
        get() = getString(R.string.progList_noProgram)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            position = it.getInt(EXTRA_POSITION, 0)
            // Without a timestamp argument the slot comes from the current date; with no arguments
            // at all, startTimestamp stays 0.
            startTimestamp = it.getLong(EXTRA_TIMESTAMP, System.currentTimeMillis() / 1000)
        }
        updateTimeRange(startTimestamp)
        val itemClickListener = RecyclerViewTypedAdapter.OnItemClickListener.fromLambda { item: ProgramLite, _: Any? ->
            activity?.let {
                // The recycler's last touch coordinates are passed along with the clicked program.
                startActivity(AppIntents.animatedProgramIntent(it, item, getRecyclerView().lastTouchXPosition, getRecyclerView().lastTouchYPosition))
            }
        }
        // This adapter is attached to the RecyclerView only once a non-empty list arrives.
        adapter = RecyclerViewTypedAdapter(ProgramSectionItemType(requireActivity()),
                ProgramListAdapter(requireActivity(), listener = itemClickListener))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoading(true)
        viewModel.requestPrograms(startTime, endTime, BaseAccountManager.getInstance().getSetting(appContext, SETTING_TVPROGRAM_SOURCE))
            .observe(viewLifecycleOwner) {
                // A null value means the load is still running, and an empty list shows the empty
                // message.
                when {
                    it == null -> showLoading(true)
                    it.isNotEmpty() -> {
                        adapter?.setItems(it)
                        getRecyclerView().adapter = adapter
                        showContent()
                    }
                    else -> showEmpty()
                }
            }
        if (viewModel.loading) {
            showLoading(true)
        }
    }

    companion object {

        private const val EXTRA_TIMESTAMP = "extra_timestamp"
        private const val EXTRA_POSITION = "extra_position"
        private const val EXTRA_FORCE_RELOAD = "extra_force_reload"
        private const val SETTING_TVPROGRAM_SOURCE = "tvguideElleria"

        fun newInstance(timestamp: Long, position: Int): HourSlotFragment {
            val fragment = HourSlotFragment()
            val args = Bundle()
            args.putLong(EXTRA_TIMESTAMP, timestamp)
            args.putInt(EXTRA_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }
}

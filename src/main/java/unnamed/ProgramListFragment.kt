/*
 * Shows one channel's programs for a single local day in a list, then scrolls close to the current
 * hour. onCreate reads the timestamp, channel and label arguments, turns the timestamp into day
 * bounds in seconds and builds the adapter. onViewCreated asks the view model for that range and
 * sends each result to onProgramsLoaded. That method fills the adapter and shows content, empty or
 * error state. reloadContent fetches again only when the requested day changes or a force flag is
 * set.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import java.util.Calendar
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.ProgramLiteChannelViewModel

class ProgramListFragment : BaseListFragment() {

    //region Properties
    private var timestamp: Long = 0
    /**
     * Epoch seconds, like timestamp. computeDayBounds recomputes them and loadPrograms receives
     * them.
     */
    private var dayStart: Long = 0
    private var dayEnd: Long = 0
    private var channelId: Int = 0
    private var channelName: String? = null


    private var adapter: RecyclerViewTypedAdapter? = null
    //endregion

    //region View model
    private val viewModel : ProgramLiteChannelViewModel by viewModels()
    //endregion

    //region Private methods
    private fun computeDayBounds(timestamp: Long) {

        // Uses the device time zone. The timestamp is in seconds, so it is scaled to milliseconds
        // and moved to 00:01:00.000 for dayStart, then to 23:59 for dayEnd. The end step keeps the
        // seconds and milliseconds already zeroed by the start step, so this order is required.
        // Example: 14:30:45 gives 00:01:00 and 23:59:00 of the same day.
        Calendar.getInstance().also {
            // current day start
            it.timeInMillis = timestamp * 1000L
            it[Calendar.HOUR_OF_DAY] = 0
            it[Calendar.MINUTE] = 1
            it[Calendar.SECOND] = 0
            it[Calendar.MILLISECOND] = 0
            dayStart = it.timeInMillis / 1000L

            // current day end
            it[Calendar.HOUR_OF_DAY] = 23
            it[Calendar.MINUTE] = 59
            dayEnd = it.timeInMillis / 1000L
        }
    }

    /**
     * On programs loaded.
     */
    private fun onProgramsLoaded(it: PrismaResponse<List<ProgramLite>?>?) {

        // A null response is ignored and the current state stays on screen.
        if (it == null) return

        if((it.data.isNullOrEmpty()).not()){

            // find the first program of today starting at or after the current hour
            var selectedPosition = -1
            // selectedPosition starts at -1 and is incremented before each test, so it always
            // holds the index being checked. If nothing matches, it ends on the last index but
            // found stays false.
            var found = false
            // Today and the current hour come from the device clock, not from timestamp. The same
            // Calendar is then reused to decode each program's time.
            val current = Calendar.getInstance()
            val hourOfDay = current[Calendar.HOUR_OF_DAY]
            val dayOfYear = current[Calendar.DAY_OF_YEAR]
            val programs = it.data
            for (program: ProgramLite in programs ?: emptyList()) {
                selectedPosition++

                current.timeInMillis = program.Timestamp * 1000L
                val pHourOfDay = current[Calendar.HOUR_OF_DAY]
                val pDayOfYear = current[Calendar.DAY_OF_YEAR]

                // Only day-of-year is compared. Example: at 15:20, with programs at 13:00, 14:00,
                // 15:00 and 16:00 today, the 15:00 entry at index 2 matches.
                if (pDayOfYear == dayOfYear && pHourOfDay >= hourOfDay) {
                    found = true
                    break
                }
            }

            adapter?.setItems(programs?: emptyList())
            // Continuing the example, a match at index 2 scrolls to index 1. A match at index 0,
            // or no match, scrolls to the top.
            getRecyclerView().adapter = adapter

            // scroll to one program before the selected one
            getRecyclerView().scrollToPosition(if (found && selectedPosition > 0) selectedPosition - 1 else 0)
            showContent()
        }
        else{

            // An answer that came (successful) has no program; else the request failed.
            if (it.isSuccess)
                showEmpty()
            else showError()
        }
    }

    //endregion
    //region Base list fragment implementation
    override fun reloadContent(extras: Bundle?) {
        
        // With null extras, load stays true and every call reloads. With extras, a missing
        // timestamp counts as the same day, so only a new day or EXTRA_FORCE_RELOAD loads.
        var load = true
        extras?.apply { // if extras are not null, test force refresh and day correspondence

            val extraTimestamp = getLong(EXTRA_TIMESTAMP, timestamp)

            // test day correspondence
            if (timestamp != extraTimestamp) {
                timestamp = extraTimestamp
                computeDayBounds(timestamp)
                load = true
            } else {
                load = false
            }

            // test force reload
            if (getBoolean(EXTRA_FORCE_RELOAD, false)) {

                load = true
            }
        }

        if (load) {
            viewModel.apply {
                // The returned data is not observed here. The loading state is shown only if the
                // view model reports a request in progress.
                loadPrograms(dayStart, dayEnd, channelId)
                if(isLoading())showLoading(true)
            }

        }

    }

    override val emptyMessage: String
        get() = getString( R.string.progList_noProgram)

    override fun shouldRefresh(): Boolean {

        // Tracks the screen with the channel name, or an empty name, and returns true only while
        // attached to an activity. Otherwise it returns false without tracking.
        return  activity?.run {
                    Analytics.trackScreenDetail(
                        this,
                        getString(R.string.ga_view_ProgramsDayDetails),
                        channelName?: ""
                    )
            true }
        ?: false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.apply {

            // Defaults to the current time in seconds. The channel id defaults to 0.
            timestamp = this.getLong(EXTRA_TIMESTAMP, System.currentTimeMillis() / 1000L)
            channelId = this.getInt(EXTRA_CHANNEL_ID)
            channelName = this.getString(EXTRA_CHANNEL_LABEL, null)

        }
        // onViewCreated loads with these bounds, so they must be ready before it runs.
        computeDayBounds(timestamp)

        // Redirect to program details
        val programClickListener = RecyclerViewTypedAdapter.OnItemClickListener.create<ProgramLite> { data, position ->

            activity?.also{ activity ->

                val view = getRecyclerView()

                // animated program detail
                val intent = ActivityLauncher.animatedProgramIntent(
                    activity, data,
                    view.lastTouchXPosition, view.lastTouchYPosition
                )
                // The detail screen starts from the list's last touch point. The enclosing
                // ProgramDialogFragment, if any, is then dismissed without throwing if state was
                // already saved.
                intent.also {
                    startActivity(it)

                    // close the program list
                    val programDialog = parentFragment as? ProgramDialogFragment
                    programDialog?.dismissAllowingStateLoss()
                }
            }

        }

        val adapterX = RecyclerViewTypedAdapter(ProgramLiteAdapter(requireContext(), programClickListener))
        adapter = adapterX
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        showLoading(true)

        // Bound to viewLifecycleOwner, so emissions stop once the view is destroyed.
        viewModel.loadPrograms(dayStart, dayEnd, channelId)
            .observe(viewLifecycleOwner) {

                onProgramsLoaded(it)
            }

        if(viewModel.isLoading())showLoading(true)
    }
    //endregion

    //region instance creation

    companion object {

        private const val EXTRA_TIMESTAMP = "extra_timestamp"
        private const val EXTRA_CHANNEL_ID = "extra_channel_id"
        private const val EXTRA_CHANNEL_LABEL = "extra_labelchannel"
        /**
         * Read only from reloadContent extras. newInstance never sets it.
         */
        private const val EXTRA_FORCE_RELOAD = "extra_force_reload"

        //region New instance
        fun newInstance(timestamp: Long, channelId: Int, label: String): ProgramListFragment {
            // timestamp is in epoch seconds, as computeDayBounds expects.
            val fragment = ProgramListFragment()

            val arguments = Bundle().apply {
                putLong(EXTRA_TIMESTAMP, timestamp)
                putInt(EXTRA_CHANNEL_ID, channelId)
                putString(EXTRA_CHANNEL_LABEL, label)
            }

            fragment.arguments = arguments
            return fragment
        }
        //endregion
    }


    //endregion
}

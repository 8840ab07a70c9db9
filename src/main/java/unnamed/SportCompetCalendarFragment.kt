/*
 * Shows a competition's matches in a list. With no set selected, it shows every match from the
 * last day or the next week under an "En ce moment" header; otherwise it shows the matches of the
 * chosen set. Sets are loaded once through SportCalendarViewModel and sorted by start date.
 * Livescore updates from SportMatchesViewModel are merged into the listed matches each time the
 * list is rebuilt. The selection changes through a refresh broadcast that is registered between
 * onStart and onStop, and onCreate must set sportCompetLite from the arguments before any loading.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import elleria.section.sport.library.model.SportCompet
import elleria.section.sport.library.model.SportSetLite
import elleria.section.sport.ui.compet.detail.SportCompetDetailActivity
import kotlin.Pair
import unnamed.AutoPromoActions
import unnamed.FilterHost
import unnamed.SportCalendarViewModel
import unnamed.SportFilterDialog as FilterDialogFragment
import unnamed.SportMatchesViewModel

/**
 * Le fragment pour afficher les programmes associés à un event
 */
class SportCompetCalendarFragment : BaseListFragment(), FilterHost {

    /**
     * Set only in onCreate from the arguments; reading it earlier, or when that argument is
     * absent, throws.
     */
    private lateinit var sportCompetLite: SportCompetLite
    /**
     * Stays null until the first successful load, and is never replaced after that.
     */
    private var sets: ArrayList<SportCompet.Set>? = null
    private var livescoreMatches: ArrayList<SportCompet.Set.Match>? = null

    private val competViewModel by viewModels<SportCalendarViewModel>()
    private val matchViewModel by viewModels<SportMatchesViewModel>()

    /**
     * In seconds, not milliseconds. An argument or saved state can override it, and it is written
     * back in onSaveInstanceState.
     */
    private var timestamp: Long = System.currentTimeMillis() / 1000
    /**
     * -1 means no set is chosen and selects the "En ce moment" view; the first filter entry uses
     * the same id.
     */
    private var selectedSetId = -1
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && intent.action == BroadcastRegistry.refreshAction) {
                // Defaulting to the current id means an intent without the extra changes nothing
                // and causes no reload.
                val setId = intent.getIntExtra("extra_sport_set_id", selectedSetId)
                if (selectedSetId != setId) {
                    selectedSetId = setId
                    // reloadContent passes no observer, so the list is rebuilt only through the
                    // observer attached in onViewCreated.
                    reloadContent()
                }
            }
        }
    }
    /**
     * Builds a flat list of String headers and Pair(compet, match) rows, then creates the adapter
     * or swaps its items.
     */
    private fun populateAdapter() {
        val items = ArrayList<Any>()
        // If the id matches no loaded set, the list stays empty and onSetsLoaded shows the empty
        // state.
        if (selectedSetId != -1) {
            sets?.let { sets ->
                sets.firstOrNull { it.id == selectedSetId }?.let { set ->
                    items.add(set.name ?: "")
                    set.matches?.forEach {
                        items.add(Pair(sportCompetLite, it))
                    }
                }
            }
        } else {
            // Milliseconds, while match timestamps are in seconds, hence the multiplication by
            // 1000 below.
            val now = System.currentTimeMillis()
            val matches = sets?.flatMap { set ->
                set.matches?.filter {
                    // Example: a match 2 hours ago gives diff 7,200,000, below one day, so it is
                    // kept. A match 3 days ahead gives a negative diff under a week, so it is
                    // kept; one 8 days ahead is dropped. A diff of 0 takes the future branch.
                    val diff = now - it.timestamp * 1000
                    if (diff > 0) {
                        // Dans le passé
                        abs(diff) < DateUtils.DAY_IN_MILLIS
                    } else {
                        // Dans l'avenir
                        abs(diff) < DateUtils.WEEK_IN_MILLIS
                    }
                } ?: emptyList()
            }?.sortedWith(MatchTimestampComparator<SportCompet.Set.Match>()) ?: emptyList()
            // The header is added only when at least one match is kept, so an empty window leaves
            // the list empty.
            if (matches.isNotEmpty()) {
                items.add("En ce moment")
                matches.forEach {
                    items.add(Pair(sportCompetLite, it))
                }
            }
        }
        livescoreMatches?.let { livescore ->
            items.forEach { item ->
                if (item is Pair<*, *>) {
                    // Every Pair added above holds a Match as its second value.
                    val match = item.second as SportCompet.Set.Match
                    // indexOf relies on Match equality, so a livescore entry applies only to a
                    // match it equals.
                    val index = livescore.indexOf(match)
                    if (index > -1) {
                        match.updateFromLivescore(livescore[index])
                    }
                }
            }
        }
        val recyclerView: RecyclerView = getRecyclerView()
        // Only the first build attaches the click handler; later builds just replace the items.
        if (recyclerView.adapter == null) {
            val adapter = SportMatchAdapter(requireActivity(), items)
            adapter.setClickHandler(matchClickHandler)
            recyclerView.adapter = adapter
        } else {
            (recyclerView.adapter as SportMatchAdapter).setItems(items)
        }
    }

    /**
     * Only onViewCreated passes an observer, so calls from reloadContent fetch data without
     * registering another one.
     */
    private fun observeSets(observer: Observer<ResultHolder<ArrayList<SportCompet.Set>>>? = null
    ) {
        val data = competViewModel.getSets(sportCompetLite)
        if (observer != null) {
            data.observe(viewLifecycleOwner, observer)
        }
        if (competViewModel.isLoading) {
            // The flag passed is true only when no set is selected.
            showLoading(selectedSetId == -1)
        }
    }


    /**
     * A null or failed result shows loading, not an error.
     */
    private fun onSetsLoaded(result: ResultHolder<ArrayList<SportCompet.Set>>?) {
        if (result != null && result.isSuccess()) {
            // Later successful results are ignored once sets is filled, so only the first load's
            // sets are kept.
            if (sets == null) {
                sets = ArrayList<SportCompet.Set>().apply {
                    addAll(result.data ?: emptyList())
                    if (size > 1) {
                        sortWith { first, second ->
                            compareValues(first.startDate, second.startDate)
                        }
                    }
                }
            }
            populateAdapter()
            // Each livescore emission goes through onLivescoreChanged, which rebuilds the whole
            // list.
            matchViewModel.observeMatches(sportCompetLite.identifier).observe(viewLifecycleOwner) {
                onLivescoreChanged(it)
            }
            getRecyclerView().scrollToPosition(0)
            // The cast holds because populateAdapter, called just above, always installs a
            // SportMatchAdapter.
            if ((getRecyclerView().adapter as SportMatchAdapter).isEmpty()) {
                showEmpty()
            } else {
                showContent()
            }
        } else {
            showLoading(true)
        }
    }

    /**
     * A null update keeps the previous livescore but still rebuilds the list.
     */
    private fun onLivescoreChanged(livescore: ArrayList<SportCompet.Set.Match>?) {
        livescore?.let {
            livescoreMatches = it
        }
        populateAdapter()
    }

    override fun getBottomPadding(): Int {
        return resources.getDimensionPixelSize(R.dimen.tv_program_empty_height)
    }

    override val emptyMessage: String
        get() = getString(R.string.sport_empty)

    override fun reloadContent(bundle: Bundle?) {
        // The bundle is ignored; the current selectedSetId alone decides what gets shown.
        observeSets()
    }

    override fun showContent() {
        super.showContent()
        (activity as? SportCompetDetailActivity)?.refreshFabAndAppBar()
    }

    private val matchClickHandler = AutoPromoActions.ClickHandlerFactory.create<Any?> { data, _ ->
        if (data is SportCompet.Set.Match.Program) {
            requireActivity().startActivity(ActivityLauncher.programBroadcastIntent(requireContext(), data.id, data.broadcastId))
        }
    }

    /////// FRAGMENT ///////
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // Throws if the extra is missing or is not a SportCompetLite.
            sportCompetLite = getParcelable<Parcelable>("extra_sport_compet_lite") as SportCompetLite
            if (containsKey("extra_timestamp")) {
                timestamp = getLong("extra_timestamp")
            }
        }
        // Saved state is read after the arguments, so it wins for timestamp and also restores the
        // selected set.
        savedInstanceState?.run {
            if (containsKey("extra_timestamp")) {
                timestamp = getLong("extra_timestamp")
            }
            if (containsKey("extra_sport_set_id")) {
                selectedSetId = getInt("extra_sport_set_id")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same keys that onCreate reads back.
        outState.putLong("extra_timestamp", timestamp)
        outState.putInt("extra_sport_set_id", selectedSetId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = getRecyclerView()
        (recyclerView.layoutParams as? FrameLayout.LayoutParams)?.let { lp ->
            lp.width = recyclerView.resources.getDimensionPixelSize(R.dimen.tv_calendar_side_container_width)
            lp.gravity = Gravity.CENTER_HORIZONTAL
        }
        recyclerView.setPadding(recyclerView.paddingLeft,
                recyclerView.resources.getDimensionPixelSize(R.dimen.padding_small),
                recyclerView.paddingRight,
                getBottomPadding()
        )
        // Only here does onSetsLoaded get hooked to the sets data.
        observeSets(Observer { onSetsLoaded(it) })
    }

    override fun onStart() {
        super.onStart()
        // Broadcasts sent while the fragment is stopped are not received, so selection changes
        // made then are lost.
        BroadcastRegistry.registerReceiver(requireContext(), broadcastReceiver, BroadcastRegistry.refreshAction)
    }

    override fun onStop() {
        BroadcastRegistry.unregisterReceiver(requireContext(), broadcastReceiver)
        super.onStop()
    }

    override fun shouldRefresh(): Boolean {
        // Logs a screen view on every call before asking for a refresh.
        Analytics.trackScreenDetail(requireActivity(), getString(R.string.ga_view_sport_calendar, sportCompetLite.sportType), sportCompetLite.label)
        return true
    }

    companion object {
        fun newInstance(sportCompetLite: SportCompetLite, timestamp: Long?): SportCompetCalendarFragment {
            val fragment = SportCompetCalendarFragment()
            Bundle().run {
                putParcelable("extra_sport_compet_lite", sportCompetLite)
                // A null, zero or negative timestamp is left out, so the fragment falls back to
                // the current time in seconds.
                timestamp?.takeIf { it > 0 }?.also {
                    putLong("extra_timestamp", it)
                }
                fragment.arguments = this
            }
            return fragment
        }
    }

    override val isEnabled: Boolean
        get() = (sets?.size ?: 0) > 1

    override fun getFilter(): DialogFragment? {
        // Returns null when no sets are loaded or a dialog with this tag is already showing, which
        // prevents a second dialog.
        if ((sets?.isEmpty() == false) && childFragmentManager.findFragmentByTag("sport_dialog_filter") == null) {
            ArrayList<SportSetLite>().apply {
                // Id -1 maps back to the "En ce moment" view; the sets follow in start-date order.
                add(SportSetLite(-1, "En ce moment", -1, sportCompetLite.sportType))
                sets?.forEach {
                    add(SportSetLite.fromSet(it))
                }
            }.also {
                 return FilterDialogFragment.newInstance(selectedSetId, it)
            }
        }
        return null
    }
}

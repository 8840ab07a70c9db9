/*
 * Shows the user's reminder alerts and bookmarked broadcasts in one sectioned list, driven by a
 * reminders state shared across the activity. Each time that state changes, the list is rebuilt.
 * If the first bookmark has no broadcast attached yet, the fragment asks a fragment-scoped view
 * model to load broadcasts for every bookmark id. When that load succeeds, each returned program
 * is attached in place to its matching bookmark and the list is rebuilt again. Tapping an alert or
 * bookmark opens a dialog that deletes it or opens its programme details.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import java.util.ArrayList
import elleria.library.manager.BookmarksManager
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.view.recyclerview.SpacingItemDecoration

class BookmarksFragment : BaseListFragment() {
    /**
     * Scoped to the activity, so the reminders state is shared with anything else in the same
     * activity.
     */
    private val viewModel: RemindersViewModel by activityViewModels()
    /**
     * Scoped to this fragment; it only carries the broadcast details loaded for bookmarks.
     */
    private val sharedViewModel: SharedViewModel by viewModels({this})

    override val emptyMessage: String
        get() = getString(R.string.AlertNotification_tvEmpty)
    /**
     * Records the analytics screen on each call while attached; returns false when there is no
     * activity.
     */
    override fun shouldRefresh(): Boolean {
        return activity?.let {
            Analytics.trackScreenFromResource(it, R.string.analytics_screen__reminder)
            true
        } ?: false
    }
    /**
     * Does nothing; the list is refreshed only by the two observers registered in onViewCreated.
     */
    override fun reloadContent(args: Bundle?) {}
    override fun getLayoutResId() = R.layout.fragment_reminders

    companion object {
        @JvmStatic
        fun newInstance(): BookmarksFragment {
            return BookmarksFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.background = getHostDrawable(R.drawable.xutils_gradient_primary_vertical)
        setHostTextRes(R.string.title__reminders_default, true)
        // The adapter must be installed before the observers are added, because updateList finds
        // it by a safe cast and skips setItems if it is missing.
        setupRecyclerView()

        sharedViewModel.liveData.observe(viewLifecycleOwner, this::onBookmarksChanged)
        viewModel.state.observe(viewLifecycleOwner, this::onStateChanged)
    }

    private fun setupRecyclerView() {
        val pad = resources.getDimensionPixelSize(R.dimen.x_padding_outside)
        getRecyclerView().setPadding(pad, pad, pad, pad)

        // Items are spaced at half the outer padding, e.g. 16 px padding gives 8 px spacing.
        val halfPad = pad/2
        getRecyclerView().addItemDecoration(SpacingItemDecoration(halfPad))

        // Dialog choices are matched by index: 0 cancels the alarm scheduled for this broadcast
        // id, 1 opens the programme details, and 2 (cancel) does nothing.
        val alertsClickListener = RecyclerViewTypedAdapter.OnItemClickListener.create<AlertNotification> { item, _ ->
            val items = arrayOf(getString(R.string.supprimer), getString(R.string.programme_tv_details), getString(android.R.string.cancel))
            val builder = AlertDialog.Builder(requireActivity())
            builder.setItems(items) { _, which ->
                when(which) {
                    0 -> {
                        AlarmScheduler.cancelById(requireContext(), item.broadcast.BroadcastId)
                    }
                    1 -> {
                        startActivity(AppIntents.programLiteIntent(requireContext(), item.broadcast))
                    }
                    else -> {}
                }
            }

            builder.show()
        }

        val clickListener = RecyclerViewTypedAdapter.OnItemClickListener.create<BookmarksManager.Bookmark> { item, _ ->
            val hasDetails = item.broadcast != null
            // The details entry is offered only once a broadcast has been attached, so index 1
            // means details with three choices but cancel with two.
            val items = if (hasDetails) arrayOf(
                getString(R.string.supprimer),
                getString(R.string.programme_tv_details),
                getString(android.R.string.cancel)
            ) else arrayOf(getString(R.string.supprimer), getString(android.R.string.cancel))

            val builder = AlertDialog.Builder(requireActivity())
            builder.setItems(items) { _, which ->
                when(which) {
                    0 -> {
                        // The id is the content id without its prefix, e.g. "TvBroadcast_123"
                        // gives 123; any other remainder makes parseInt throw
                        // NumberFormatException.
                        viewModel.removeReminderAlertEmail(Integer.parseInt(item.contentId.replace("TvBroadcast_", "")))
                        setRefreshing(false)
                    }
                    1 -> {
                        // With only two choices, index 1 is cancel, so the details intent is
                        // started only for the three-choice list.
                        if(items.size == 3) {
                            startActivity(AppIntents.programLiteIntent(requireContext(), item.broadcast!!))
                        }
                    }
                    else -> {}
                }
            }

            builder.show()
        }

        val adapter = RecyclerViewTypedAdapter(arrayOf(HeaderSection(requireActivity()), AlertNotificationAdapter(requireActivity(), clickListener = alertsClickListener), BroadcastSection(requireActivity(), onItemClickListener = clickListener)))
        getRecyclerView().adapter = adapter
    }

    /**
     * Ignores the result unless it succeeded and a state exists. Programs are matched to bookmarks
     * by comparing BroadcastId with the prefix-stripped content id, and programs with no matching
     * bookmark are skipped. Because the bookmarks are updated in place, the shared state now holds
     * the loaded broadcasts.
     */
    private fun onBookmarksChanged(result: Resource<*>?) {
        val state = viewModel.state.getValue() as ProgramReminders?
        val bookmarks = state?.bookmarks?.items

        if (result != null && result.isSuccessful && state != null) {
            val programs = result.data as ArrayList<ProgramLite>?
            if (programs != null) {
                for (programLite in programs) {
                    val bookmarkId = programLite.BroadcastId.toString()
                    // Attach the loaded broadcast to its bookmark
                    val bookmark = bookmarks?.firstOrNull { it.contentId.replace("TvBroadcast_", "") == bookmarkId } ?: continue
                    bookmark.broadcast = programLite
                }
            }

            updateList(state)
        }
    }

    private fun onStateChanged(state: ProgramReminders) {
        updateList(state)

        // Load missing broadcasts
        val firstBookmark = state.bookmarks.items.firstOrNull()
        if(firstBookmark?.broadcast == null) {
            // toInt throws NumberFormatException if a content id is not the prefix followed by an
            // integer.
            val ids = state.bookmarks.items.map { item -> item.contentId.replace("TvBroadcast_", "").toInt() }.toIntArray()
            sharedViewModel.loadBroadcasts(*ids)
        }
    }

    /**
     * Builds a flat list: a title string followed by alerts sorted by time, then a title followed
     * by the sorted bookmarks. A section that is empty is left out together with its title. If
     * both are empty, the empty message is shown instead.
     */
    private fun updateList(state: ProgramReminders) {
        val alerts: MutableCollection<AlertNotification> = state.reminders.items
        val bookmarks = state.bookmarks.items

        val items = arrayListOf<Any>()
        if (!alerts.isNullOrEmpty()) {
            items.add(getString(R.string.reminders_title))
            items.addAll(alerts.sortedWith(TimestampComparator()))
        }

        if (!bookmarks.isNullOrEmpty()) {
            // The clock is read once, so every comparison made during this sort uses the same
            // time.
            val now = System.currentTimeMillis()

            items.add(getString(R.string.title__reminders_upcoming_programs))
            items.addAll(bookmarks.sortedWith(BroadcastTimeComparator(now)))
        }

        (getRecyclerView().adapter as? RecyclerViewTypedAdapter)?.setItems(items)

        if (items.isEmpty()) {
            showEmpty()
        } else {
            showContent()
        }
    }

    /**
     * Orders alerts by broadcast Timestamp, earliest first.
     */
    private class TimestampComparator : Comparator<AlertNotification> {
        override fun compare(first: AlertNotification, second: AlertNotification): Int {
            return compareValues(first.broadcast.Timestamp, second.broadcast.Timestamp)
        }
    }

    private class BroadcastTimeComparator(private val currentTimeMillis: Long) : Comparator<BookmarksManager.Bookmark> {
        override fun compare(first: BookmarksManager.Bookmark, second: BookmarksManager.Bookmark): Int {
            return compareValues(getTimeStamp(first), getTimeStamp(second))
        }

        /**
         * An ended broadcast maps to the time elapsed since its start, and any other broadcast
         * maps to its start. For example, with now 1000, an ended show at 900 gives 100 and an
         * upcoming one at 1200 gives 1200, so ended shows usually sort first. A bookmark with no
         * broadcast gives null, which compareValues puts before everything.
         */
        private fun getTimeStamp(bookmark: BookmarksManager.Bookmark): Long? {
            return if (bookmark.broadcast?.ended() == true) {
                currentTimeMillis - (bookmark.broadcast?.Timestamp ?: currentTimeMillis)
            } else {
                bookmark.broadcast?.Timestamp
            }
        }
    }
}

/*
 * Shows events in a paged grid, fetching pages of 30 from EventsHomeViewModel as the user scrolls.
 * onViewCreated subscribes to the view model's LiveData, and each response goes to onEventsLoaded.
 * That method replaces or appends adapter items, advances page and turns further scroll loading on
 * or off. reloadContent resets to page 1, and the endless scroll listener requests the current
 * page whenever the view model is not already loading.
 */
package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.section.events.library.model.Event
import elleria.section.events.ui.home.EventsHomeViewModel
import elleria.ui.view.recyclerview.SpacingItemDecoration

class EventListFragment : BaseListFragment() {

    /**
     * Created in onCreate and attached to the RecyclerView only on the first successful response.
     */
    private var adapter: RecyclerViewTypedAdapter? = null
    private val viewModel: EventsHomeViewModel by viewModels()
    /**
     * Next page to request, starting at 1; it advances only after a successful response.
     */
    private var page = 1

    companion object {
        fun newInstance(): EventListFragment {
            return EventListFragment()
        }
    }

    private val scrollListener = object : EndlessScrollListener() {
        override fun getTotalItemCount(): Int = adapter?.itemCount ?: 0
        // The cast holds because the grid layout manager from createLayoutManager extends
        // LinearLayoutManager.
        override fun getFirstPageSize(): Int = (getRecyclerView().layoutManager as LinearLayoutManager).childCount

        override fun loadMore() {
            if (!viewModel.isLoading) {
                viewModel.loadEvents(page, 30)
            }
        }
    }

    private fun onEventsLoaded(resource: PrismaResponse<ArrayList<Event>>?) {
        if (resource == null) return
        // A full page means more events may follow
        var lastPage = false
        if (resource.isSuccess) {
            // Example: 30 items leaves more to load, while 12 items or a null list marks the last
            // page, which turns scroll loading off.
            lastPage = (resource.data?.size ?: 0) != 30
            if (page == 1) {
                if (resource.data.isNullOrEmpty()) {
                    adapter?.setItems(null)
                } else {
                    adapter?.setItems(resource.data as List<Any>)
                }
            } else {
                adapter?.appendItems(resource.data as List<Any>?)
            }
            if (getRecyclerView().adapter == null) {
                getRecyclerView().adapter = adapter
            }
            page += 1
            if ((adapter?.itemCount ?: 0) > 0) {
                showContent()
            } else {
                showEmpty()
            }
        } else {
            // A failed first page offers to reload; later failures keep the current content.
            if (page == 1) {
                showError()
            }
        }
        // On failure lastPage stays false and page is unchanged, so scrolling can request the same
        // page again.
        setLoading(!lastPage)
    }

    private fun setLoading(loading: Boolean) {
        scrollListener.setLoadingEnabled(loading)
    }

    /**
     * Page 1's response replaces, rather than appends to, the adapter items in onEventsLoaded.
     */
    override fun reloadContent(savedInstanceState: Bundle?) {
        page = 1
        setLoading(true)
        showLoading(true)
        viewModel.loadEvents(page, 30)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = RecyclerViewTypedAdapter(EventsAdapter(requireActivity()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.background = getHostDrawable(R.drawable.default_bg)
        setHostTitle(getString(R.string.action_events), true)

        getRecyclerView().apply {
            val itemSpacing = this@EventListFragment.resources.getDimensionPixelSize(R.dimen.space_normal)
            addItemDecoration(SpacingItemDecoration(itemSpacing))
            val padding = itemSpacing * 2
            setPadding(padding, padding, padding, padding)
            clipToPadding = false
            addOnScrollListener(scrollListener)
        }

        showLoading(true)
        val observer = Observer<PrismaResponse<ArrayList<Event>>> { resource -> onEventsLoaded(resource) }
        // The observer is bound to viewLifecycleOwner, so it stops receiving responses when the
        // view is destroyed.
        viewModel.loadEvents(page, 30).observe(viewLifecycleOwner, observer)
        if (viewModel.isLoading && page == 1) {
            showLoading(true)
        }
    }

    /**
     * Returns false when there is no activity; otherwise it tracks the screen view and returns
     * true.
     */
    override fun shouldRefresh(): Boolean {
        activity?.apply {
            Analytics.trackScreenFromResource(this, R.string.an_event_large_thumbnail_list)
        } ?: run {
            return false
        }
        return true
    }

    override val emptyMessage: String
        get() = getString(R.string.no_events)

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Column count is screen width divided by column width, at least 1; e.g. 1080 px over 320
        // px gives 3 columns.
        val size = resources.displayMetrics.widthPixels / resources.getDimensionPixelSize(R.dimen.column_width_small)
        return GridLayoutManager(context, size.coerceAtLeast(1))
    }
}

/*
 * Shows the view model's slideshows in a grid of cards. The list LiveData is observed with the
 * view lifecycle. Each update either fills the adapter and shows content or, when the list is
 * empty or null, shows an empty state if the network is available and an error state otherwise.
 * The options menu is enabled but cleared each time it is prepared, so it never shows items.
 */
package unnamed

import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import elleria.ui.view.recyclerview.SpacingItemDecoration

class SlideshowListFragment : BaseListFragment() {
    private val viewModel by viewModels<SlideshowListViewModel>()

    private var adapter: RecyclerViewTypedAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        adapter = RecyclerViewTypedAdapter(arrayOf(SlideshowItemDelegate(requireActivity())))
        val recyclerView = getRecyclerView()
        // Integer division of screen width by card width, e.g. 1080 px / 300 px gives 3 columns.
        val spanCount = resources.displayMetrics.widthPixels / resources.getDimensionPixelSize(R.dimen.card_width)
        val gridLayoutManager = GridLayoutManager(context, spanCount)

        val padding = resources.getDimensionPixelSize(R.dimen.spacing_normal)
        val typeValue = TypedValue()
        // Resolves the action bar size attribute to a dimension resource, read on the next line as
        // the top margin so the list starts below the app bar.
        context?.theme?.resolveAttribute(android.R.attr.actionBarSize, typeValue, true)
        val appBarSize = resources.getDimensionPixelSize(typeValue.resourceId)
        (recyclerView.layoutParams as FrameLayout.LayoutParams).topMargin = appBarSize
        // Half the padding on each item's sides adds up to a full padding gap between neighbouring
        // cards.
        recyclerView.addItemDecoration(SpacingItemDecoration(padding / 2))
        // Reassigning the mutated params applies the new top margin.
        recyclerView.layoutParams = (recyclerView.layoutParams as FrameLayout.LayoutParams)
        recyclerView.setPadding(padding, padding, padding, padding)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter

        view.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.background))

        viewModel.getSlideshows().observe(viewLifecycleOwner, Observer { onListChanged(it) })

        // If a load was already running before the view was created, the loading state is shown at
        // once.
        if (viewModel.isLoading()) {
            showLoading(true)
        }

    }

    private fun onListChanged(list: List<*>?) {
        if (list.isNullOrEmpty()) {
            if (NetworkStatus.isAvailable(appContext))
                showEmpty()
            else
                showError()
        }
        else {
            adapter?.setItems(list)
            showContent()
        }
    }

    /**
     * Returns false when detached; otherwise records the refresh screen in Analytics and allows
     * the refresh.
     */
    override fun shouldRefresh(): Boolean {
        val activity = this.activity ?: return false
        Analytics.trackScreen(activity, R.string.label_refresh_slideshows)
        return true
    }

    override fun reloadContent(args: Bundle?) {
    }

    override val emptyMessage: String
        get() = getString(R.string.SlideshowList_noSlideshow)

    companion object {
        fun create(): SlideshowListFragment {
            return SlideshowListFragment()
        }
    }
}

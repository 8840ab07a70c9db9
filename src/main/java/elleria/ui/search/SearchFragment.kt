/*
 * Shows a fixed list of ProgramLite search results that are passed in through fragment arguments.
 * newInstance puts a non-empty list into the arguments, and onCreate reads it back into a typed
 * adapter. An empty list becomes an empty adapter. Large screens and tablets get a padded grid,
 * and other devices get a vertical list with dividers. The empty or content state is chosen once
 * the view exists, and reloadContent does nothing, so the shown results never change.
 */
package elleria.ui.search

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import java.util.ArrayList
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.program.ProgramLite
import elleria.ui.view.recyclerview.SpacingItemDecoration
import unnamed.Analytics
import unnamed.BaseListFragment
import unnamed.HorizontalDividerDecoration
import unnamed.ProgramGridAdapter
import unnamed.RecyclerViewTypedAdapter
import unnamed.ConnectivityUtils

class SearchFragment : BaseListFragment() {

    private lateinit var mAdapter: RecyclerViewTypedAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the key is missing, list is null and the adapter is filled with an empty list.
        val list = arguments?.takeIf { it.containsKey("extra_list_programlite") }?.run {
            getParcelableArrayList<ProgramLite>("extra_list_programlite")
        }

        mAdapter = RecyclerViewTypedAdapter(ProgramGridAdapter(
                requireActivity(),
                imageOptionsTag = "search",
                tvGridStyle = BaseAccountManager.getInstance().gridStyle
        )).apply {
            setItems(list ?: emptyList())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        getRecyclerView().run {

            val useGrid = requireContext().run { isLargeScreen || isTablet }

            // The grid spacing is also used as padding, twice the spacing on every side.
            if (useGrid) {
                val spacing = resources.getDimensionPixelSize(2131165440)
                addItemDecoration(SpacingItemDecoration(spacing))
                setPadding(spacing * 2, spacing * 2, spacing * 2, spacing * 2)
            } else {
                addItemDecoration(HorizontalDividerDecoration(
                        context.getDrawable(2131231221)!!,
                        resources.getDimensionPixelSize(2131166104),
                        *intArrayOf()
                ))
            }

            // With clipToPadding off, items can scroll through the padding area instead of being
            // cut off at its edge.
            clipToPadding = false
            adapter = mAdapter
        }

        if (mAdapter.isEmpty) showEmpty()
        else showContent()
    }

    /**
     * When attached to an activity, this sends an analytics event and allows the refresh; when
     * detached, it returns false.
     */
    override fun shouldRefresh() = activity?.run {
        Analytics.sendEvent(this, 2131952388)
        true
    } ?: false

    override fun reloadContent(bundle: Bundle?) {
        //Do nothing
    }

    override val emptyMessage: String
        get() = getString(2131953121)

    override fun createLayoutManager() = requireContext().run {
        if (isLargeScreen || isTablet) {
            // Integer division floors the result: a 1700 pixel width with a 400 pixel item
            // dimension gives 4 columns.
            val spanCount = resources.displayMetrics.widthPixels / resources.getDimensionPixelSize(2131165439)

            GridLayoutManager(this, spanCount)
        } else super.createLayoutManager()
    }

    companion object {

        /**
         * Null or empty results produce a fragment with no arguments, which onCreate turns into an
         * empty adapter. Otherwise the results are copied into a new ArrayList stored under the
         * key that onCreate reads.
         */
        fun newInstance(results: ArrayList<ProgramLite>?) = SearchFragment().takeUnless {
            results.isNullOrEmpty()
        }?.apply {
            arguments = Bundle().apply {
                putParcelableArrayList("extra_list_programlite", ArrayList(results ?: emptyList()))
            }
        } ?: SearchFragment()
    }
}

/**
 * Shared with createLayoutManager and onViewCreated so both make the same grid or list choice.
 */
private val android.content.Context.isLargeScreen get() = ConnectivityUtils.isLargeScreen(this)

private val android.content.Context.isTablet get() = ConnectivityUtils.isTablet(this)

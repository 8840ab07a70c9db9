/*
 * Shows ChannelGroup items from the activity-scoped view model in a selectable grid and hands the
 * chosen items to subclasses through submitItems. onViewCreated wires the label, the button and an
 * optional empty view, then observes reloadPackages. Each successful response builds a new
 * MultiTypeAdapter, preselects the ids the host CustomGuideActivity holds for getCategoryId, keeps
 * only getAllowedIds and sorts by descending sortOrder. A null or failed response shows loading
 * instead. The label is hidden while content shows and visible during loading or error.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.k.basemanager.R
import elleria.section.custom_guide.v2.ui.CustomGuideActivity
import elleria.ui.view.recyclerview.SpacingItemDecoration

abstract class ItemListFragment : BaseListFragment() {

    private lateinit var label: TextView
    private lateinit var button: Button
    private val viewModel: PackageListViewModel by activityViewModels()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_onboarding_step1
    }

    protected abstract fun getLabelText(): String
    protected abstract fun getActionUrl(): String
    protected abstract fun getAllowedIds(): IntArray
    protected abstract fun isOneBoxMode(): Boolean
    protected abstract fun isSelectionEnabled(): Boolean

    protected abstract fun getCategoryId(): Int

    protected abstract fun submitItems(list: List<ChannelGroup>)

    override val emptyMessage: String
        get() = "aucun contenu"

    private fun onButtonClick(view: View) {
        // If the adapter is not a RecyclerViewTypedAdapter yet, the selection counts as empty.
        val adapter = getRecyclerView().adapter as? RecyclerViewTypedAdapter
        val items = adapter?.getSelectedItems<ChannelGroup>() ?: emptyList()
        // In one-box mode an empty selection shows a warning anchored on the button instead of
        // submitting, while in the other mode even an empty selection is submitted.
        if (isOneBoxMode()) {
            if (items.isNotEmpty()) {
                submitItems(items)
            } else {
                showWarningMessage(button, getString(R.string.customguide_select_onebox), 0)
            }
        } else {
            submitItems(items)
        }
    }

    /**
     * Wired only outside one-box mode, and gives the same result as pressing the button with
     * nothing selected.
     */
    private fun onEmptyClick(view: View) {
        submitItems(emptyList())
    }

    private fun onResultsChanged(response: PrismaResponse<ArrayList<ChannelGroup>>?) {
        if (response?.isSuccess == true) {
            // The adapter is looked up at click time, so toggling acts on whichever adapter is
            // attached when the row is clicked.
            val changeHandler = RecyclerViewTypedAdapter.OnItemClickListener.create<ChannelGroup> { channelGroup, _ ->
                val adapter = getRecyclerView().adapter as? RecyclerViewTypedAdapter
                adapter?.toggleSelection(channelGroup.id.toLong())
            }
            val delegates = arrayOf(PackageListAdapterDelegate(requireActivity(), changeHandler))

            val adapter: RecyclerViewTypedAdapter = MultiTypeAdapter(*delegates)
            val activity = requireActivity() as? CustomGuideActivity
            // Nothing is preselected if the host isn't a CustomGuideActivity or holds no packages
            // for this category.
            val selectedPstapes = activity?.getPackagesForStep(getCategoryId())?.map { it.id.toLong() }
                    ?: emptyList()

            adapter.setSelectionEnabled(true)
            // Selection is always on; isSelectionEnabled only switches between single and multiple
            // selection.
            adapter.setSingleSelection(isSelectionEnabled())
            adapter.setSelectedIds(selectedPstapes)
            // Items whose id is absent from getAllowedIds are dropped, so an empty array yields an
            // empty grid.
            val filteredList = response.result.filter { getAllowedIds().contains(it.id) }
            // The arguments are swapped to sort in descending order, e.g. sortOrder 1, 3, 2 ends
            // up as 3, 2, 1.
            val sortedList = filteredList.sortedWith(Comparator { candidateA, candidateB -> compareValues(candidateB.sortOrder, candidateA.sortOrder) })
            adapter.setItems(sortedList)
            getRecyclerView().adapter = adapter
            (getRecyclerView().itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            showContent()
        } else {
            showLoading(true)
        }
    }

    override fun reloadContent(args: Bundle?) {
        // The returned value is ignored here; results are observed only through the observer set
        // up in onViewCreated.
        viewModel.reloadPackages()
        if (viewModel.loading) {
            showLoading(true)
        }
    }

    override fun showContent() {
        super.showContent()
        ViewUtils.hide(label)
    }

    override fun showError() {
        super.showError()
        ViewUtils.show(label)
    }

    override fun showLoading(hideContent: Boolean) {
        super.showLoading(hideContent)
        ViewUtils.show(label)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        label = view.findViewById(R.id.label)
        button = view.findViewById(R.id.button)
        button.setOnClickListener(::onButtonClick)
        getRecyclerView().addItemDecoration(SpacingItemDecoration(DimenUtils.dpToPx(resources, 5)))
        label.text = getLabelText()
        // The empty view is optional and starts hidden.
        if (!isOneBoxMode()) {
            val emptyView = view.findViewById<View>(R.id.mn)
            if (emptyView != null) {
                emptyView.setOnClickListener(::onEmptyClick)
                ViewUtils.hide(emptyView)
            }
        }
        setHostTitle(null, true)
        // The observer is bound to the view's lifecycle, so it stops when the view is destroyed.
        viewModel.reloadPackages().observe(viewLifecycleOwner, ::onResultsChanged)
        if (viewModel.loading) {
            showLoading(true)
        }
    }

    override fun shouldRefresh(): Boolean {
        // A detached fragment refuses the refresh; otherwise the analytics event for getActionUrl
        // is sent first.
        val activity = activity ?: return false
        AnalyticsTracker.sendEvent(activity, getActionUrl())
        return true
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val widthForSpan: Int
        // Large tablets get 3 columns, other tablets 4 and phones 5.
        widthForSpan = if (DeviceUtils.isTablet(appContext)) {
            if (DeviceUtils.isLargeTablet(appContext)) 3 else 4
        } else {
            5
        }
        return GridLayoutManager(requireActivity(), widthForSpan)
    }
}

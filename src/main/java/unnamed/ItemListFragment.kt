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

abstract class ItemListFragment : BaseFragment2() {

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

    override fun getEmptyMessage(): String {
        return "aucun contenu"
    }

    /**
     * In one-box mode an empty selection shows a warning instead of submitting; otherwise an empty
     * selection is submitted as is.
     */
    private fun onButtonClick(view: View) {
        // If the adapter is not an AutoPromoActions yet, the selection counts as empty.
        val adapter = recyclerView.adapter as? AutoPromoActions
        val items = adapter?.selectedItems ?: emptyList()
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

    private fun onEmptyClick(view: View) {
        submitItems(emptyList())
    }

    /**
     * A null or failed response keeps the loading state; only success builds the adapter.
     */
    private fun onResultsChanged(response: ApiResponse<List<ChannelGroup>>?) {
        if (response?.isSuccess == true) {
            val changeHandler = AutoPromoActions.ClickHandlerFactory.create<ChannelGroup, Any?> { channelGroup, _ ->
                val adapter = recyclerView.adapter as? AutoPromoActions
                adapter?.toggleSelection(channelGroup.id.toLong())
            }
            val delegates = arrayOf(PackageListAdapterDelegate(requireActivity(), changeHandler))

            val adapter: AutoPromoActions = MultiTypeAdapter(delegates)
            val activity = requireActivity() as? CustomGuideActivity
            // Preselects the packages already chosen for this category in the host activity; none
            // outside CustomGuideActivity.
            val selectedPstapes = activity?.getPackagesForStep(getCategoryId())?.map { it.id.toLong() }
                    ?: emptyList()

            adapter.setSelectionEnabled(true)
            adapter.setSingleSelection(isSelectionEnabled())
            adapter.setSelectedIds(selectedPstapes)
            // Keeps only allowed ids, then sorts by order descending, e.g. orders 1, 3, 2 become
            // 3, 2, 1.
            val filteredList = response.result.filter { ArrayUtils.contains(getAllowedIds(), it.id) }
            val sortedList = filteredList.sortedWith(Comparator { candidateA, candidateB -> compareValues(candidateB.order, candidateA.order) })
            adapter.setItems(sortedList)
            recyclerView.adapter = adapter
            (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            showContent()
        } else {
            showLoading()
        }
    }

    override fun reloadContent(args: Bundle?) {
        viewModel.reloadPackages()
        if (viewModel.isLoading) {
            showError(true)
        }
    }

    override fun showContent() {
        super.showContent()
        ViewUtils.hide(label)
    }

    override fun showError(show: Boolean) {
        super.showError(show)
        if (show) {
            ViewUtils.show(label)
        }
    }

    override fun showLoading() {
        super.showLoading()
        ViewUtils.show(label)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        label = view.findViewById(R.id.label)
        button = view.findViewById(R.id.button)
        button.setOnClickListener(::onButtonClick)
        recyclerView.addItemDecoration(SpacingItemDecoration(DimenUtils.dpToPx(resources, 5)))
        label.text = getLabelText()
        // The empty-choice view is wired only outside one-box mode, where submitting nothing is
        // allowed.
        if (!isOneBoxMode()) {
            val emptyView = view.findViewById<View>(R.id.mn)
            if (emptyView != null) {
                emptyView.setOnClickListener(::onEmptyClick)
                ViewUtils.hide(emptyView)
            }
        }
        setHostTitle(null, true)
        viewModel.reloadPackages().observe(viewLifecycleOwner, ::onResultsChanged)
        if (viewModel.isLoading) {
            showError(true)
        }
    }

    override fun shouldRefresh(): Boolean {
        // When detached, no analytics event is sent and no refresh happens.
        val activity = activity ?: return false
        AnalyticsTracker.sendEvent(activity, getActionUrl())
        return true
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val widthForSpan: Int
        // Column count: phones 5, large tablets 3, other tablets 4.
        widthForSpan = if (DeviceUtils.isTablet(appContext)) {
            if (DeviceUtils.isLargeTablet(appContext)) 3 else 4
        } else {
            5
        }
        return GridLayoutManager(requireActivity(), widthForSpan)
    }
}

package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelLazy
import com.batch.android.R

/**
 * Base for list screens sharing one PrgWeekViewModel scoped to the host activity.
 */
abstract class PresenterListFragment : BaseListFragment() {

    private var viewModel: PrgWeekViewModel? = null
    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var adapter: RecyclerViewTypedAdapter? = null

    override val layoutResId: Int
        get() = R.layout.fragment_platform_list

    override fun getEmptyMessage(): String {
        return ""
    }


    override fun reloadContent(savedInstanceState: Bundle?) {
        viewModel?.reload()
        showError(true)
    }

    protected fun getAdapter() = adapter

    protected fun getViewModel() = viewModel

    open fun setContent(
            typePresenter: RecyclerViewTypedAdapter.ItemDecorator<*, *>,
            datas: List<Any>,
            selectedItems: List<Long>? = null,
            enableSelection: Boolean = true) {
        val myAdapter = PresenterAdapter(typePresenter)
        myAdapter.isSelectionEnabled = enableSelection
        myAdapter.isSingleSelection = false
        myAdapter.setItems(datas)
        // Must run before the adapter is attached below, since RecyclerView rejects changing
        // stable ids once observers are registered.
        myAdapter.setHasStableIds(true)
        // A null list keeps the adapter's default selection.
        if (selectedItems != null) {
            myAdapter.selectedIds = selectedItems
        }
        adapter = myAdapter
        recyclerView.adapter = adapter
        showContent()
    }

    fun setHeader(imageRes: Int, @StringRes titleRes: Int, @StringRes subtitleRes: Int) {

        // View.NO_ID leaves the layout's current image in place.
        if (imageRes != View.NO_ID) imageView?.setImageResource(imageRes)
        // Before onViewCreated or after onDestroyView these views are null and the call does
        // nothing.
        titleView?.setText(titleRes)
        subtitleView?.setText(subtitleRes)
    }


    protected fun setViewModel(viewModel: PrgWeekViewModel?) {
        this.viewModel = viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = requireActivity()

        // Store and factory come from the activity, so every fragment in that activity gets the
        // same PrgWeekViewModel.
        viewModel = ViewModelLazy(PrgWeekViewModel::class, StoreProvider(activity),
                DefaultFactoryProvider(activity)).value

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to the destroyed view so the fragment does not keep it alive.
        imageView = null
        titleView = null
        subtitleView = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView = view.findViewById(R.id.image)
        titleView = view.findViewById(R.id.title)
        subtitleView = view.findViewById(R.id.title_subtitle)
    }
}

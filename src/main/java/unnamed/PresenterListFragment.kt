/*
 * Base list screen that shows typed items with a header and a next button, and shares one
 * PrgWeekViewModel taken from the activity's store. Header views and the button are found in
 * onViewCreated, so setHeader and updateButtonState have effect only after that. updateItems
 * rebuilds the adapter through setContent, then enables the button only when some ids are
 * selected. A click on the button calls openPlatformPicker. reloadContent asks the ViewModel to
 * reload and shows loading until setContent shows the content.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelLazy
import com.batch.android.R

abstract class PresenterListFragment : BaseListFragment() {

    /**
     * Kept in the activity's store, so this fragment and any other fragment of the same activity
     * that asks for it get the same instance.
     */
    protected var viewModel: PrgWeekViewModel? = null
    private var imageView: ImageView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var adapter: RecyclerViewTypedAdapter? = null
    private var nextButton: Button? = null

    override fun getLayoutResId(): Int = R.layout.fragment_platform_list

    override val emptyMessage: String
        get() = ""


    override fun reloadContent(bundle: Bundle?) {
        viewModel?.reload()
        showLoading(true)
    }

    protected fun getAdapter() = adapter

    /** The next step of the screen (its button at the bottom), when it has one. */
    open fun openPlatformPicker() {
    }

    /** The button to the next step works only once something is chosen. */
    protected fun updateButtonState(enabled: Boolean) {
        nextButton?.isEnabled = enabled
    }

    /** Shows the items, those of selectedIds chosen, and the next button's state for them. */
    protected fun updateItems(typePresenter: RecyclerViewTypedAdapter.ItemDecorator<*, *>, datas: List<Any>, selectedIds: List<Long>?) {
        setContent(typePresenter, datas, selectedIds)
        updateButtonState(!selectedIds.isNullOrEmpty())
    }

    /** Back pressed on this screen: true when it handled it. */
    open fun onBackPressed(): Boolean = false

    open fun setContent(
            typePresenter: RecyclerViewTypedAdapter.ItemDecorator<*, *>,
            datas: List<Any>,
            selectedItems: List<Long>? = null,
            enableSelection: Boolean = true) {
        // A new adapter is built on every call, so earlier selection carries over only through
        // selectedItems.
        val myAdapter = PresenterAdapter(typePresenter)
        myAdapter.isSelectionEnabled = enableSelection
        myAdapter.isSingleSelection = false
        myAdapter.setItems(datas)
        myAdapter.setHasStableIds(true)
        // On null the new adapter keeps its own default selection.
        if (selectedItems != null) {
            myAdapter.selectedIds = selectedItems
        }
        adapter = myAdapter
        getRecyclerView().adapter = adapter
        showContent()
    }

    fun setHeader(imageRes: Int, @StringRes titleRes: Int, @StringRes subtitleRes: Int) {

        // View.NO_ID keeps the current image, while the title and subtitle are always set.
        if (imageRes != View.NO_ID) imageView?.setImageResource(imageRes)
        titleView?.setText(titleRes)
        subtitleView?.setText(subtitleRes)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = requireActivity()

        // Keyed to the activity's store and default factory, so the instance outlives fragment
        // recreation.
        viewModel = ViewModelLazy(PrgWeekViewModel::class, StoreProvider(activity),
                DefaultFactoryProvider(activity)).value

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Views are dropped with the view, but the adapter field is kept.
        imageView = null
        titleView = null
        subtitleView = null
        nextButton = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        imageView = view.findViewById(R.id.image)
        titleView = view.findViewById(R.id.title)
        subtitleView = view.findViewById(R.id.title_subtitle)
        nextButton = view.findViewById(R.id.button)
        nextButton?.setOnClickListener { openPlatformPicker() }
    }
}

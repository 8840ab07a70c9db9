/*
 * A base list screen that inflates a layout with a list, an optional progress view, an empty view
 * and a reload view, and shows one of these states at a time. onCreateView finds the four views
 * and onViewCreated configures them: fixed size, empty text, reload callback, shared bottom
 * margin, bottom padding and layout manager. Subclasses supply the empty message and
 * reloadContent, then call showContent, showEmpty, showLoading or showError to switch what is
 * visible. Because the lateinit views are assigned only in onCreateView, those calls must come
 * after it.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taltator.addapptr.R
import elleria.ui.view.recyclerview.TouchableRecyclerView
import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload

abstract class BaseListFragment : BaseFragment(), BaseFragment.Refreshable {

    /**
     * Reading this, mEmpty or mReload before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRecycler: TouchableRecyclerView

    private lateinit var mEmpty: View

    /**
     * Nullable so a layout without R.id.progress still works; every state method reaches it
     * through a safe call and skips it when it is absent.
     */
    private var progressView: Progress? = null

    private lateinit var mReload: Reload

    abstract val emptyMessage: String

    /**
     * The reload button calls this with no arguments, so bundle is null in that path.
     */
    abstract fun reloadContent(bundle: Bundle? = null)

    protected open fun hasFixedSize(): Boolean = true

    protected open fun getLayoutResId(): Int = 2131624090

    protected open fun getBottomMargin(): Int = 0

    protected open fun createLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(this.requireContext()).apply {
            // Children are handed back to the recycled view pool when the list detaches from its
            // window.
            recycleChildrenOnDetach = true
        }

    protected open fun getTagName(): String = this.javaClass.simpleName

    protected open fun showContent() {
        mRecycler.show()
        progressView?.hide(true)
        mReload.hide()
        mEmpty.hide()
    }

    protected open fun showEmpty() {
        mEmpty.show()
        mRecycler.hide()
        mReload.hide()
        progressView?.hide(true)
    }

    /**
     * Passing false keeps the list visible under the progress view, which is how setRefreshing
     * uses it.
     */
    protected open fun showLoading(hideContent: Boolean) {
        progressView?.show(true)
        mReload.hide()
        mEmpty.hide()

        if (hideContent) {
            mRecycler.hide()
        }
    }

    /** Shows the progress over the list while a change is saved (the list stays), hides it after. */
    protected fun setRefreshing(refreshing: Boolean) {
        // When refreshing is false, only the progress view is hidden; the list, empty and reload
        // views keep their current visibility.
        if (refreshing) showLoading(false) else progressView?.hide(true)
    }

    protected open fun showError() {
        mReload.show()
        mEmpty.hide()
        progressView?.hide(true)
        mRecycler.hide()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(getLayoutResId(), container, false)

        progressView = view.findViewById(R.id.progress)
        mRecycler = view.findViewById(R.id.recycler)
        mEmpty = view.findViewById(R.id.empty)
        mReload = view.findViewById(R.id.reload)

        return view
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The message is set only when the empty view is a TextView; any other view type is left
        // as it is.
        mRecycler.setHasFixedSize(hasFixedSize())
        (mEmpty as? TextView)?.setText(emptyMessage)

        mReload.setOnReloadClick {
            reloadContent()
        }

        // The three state views share one bottom margin; a view whose layout params carry no
        // margins, or a missing progress view, is skipped.
        val bottomMargin = getBottomMargin()
        (mEmpty.layoutParams as? MarginLayoutParams)?.bottomMargin = bottomMargin
        (progressView?.layoutParams as? MarginLayoutParams)?.bottomMargin = bottomMargin
        (mReload.layoutParams as? MarginLayoutParams)?.bottomMargin = bottomMargin

        // Turning clipping off lets items scroll into the bottom padding area instead of being cut
        // off at its edge.
        mRecycler.clipToPadding = false
        mRecycler.setPadding(
            mRecycler.paddingLeft,
            mRecycler.paddingTop,
            mRecycler.paddingRight,
            getBottomPadding(),
        )

        mRecycler.layoutManager = createLayoutManager()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is cleared because the fragment can outlive its view.
        mRecycler.adapter = null
        mRecycler.clearOnScrollListeners()
    }

    protected fun getRecyclerView(): TouchableRecyclerView {
        return mRecycler
    }

    protected open fun getBottomPadding(): Int {
        // Uses the grandparent fragment when there is one, else the parent.
        val parent = parentFragment?.let { it.parentFragment ?: it }
        // With a parent P that has its own parent G, only G is checked, so P being a
        // SectionMenuFragment does not count; with no parent at all the check is against null and
        // fails.
        val bottomPadding = if (parent is SectionMenuFragment) {
            appContext.resources.getDimensionPixelSize(2131165315)
        } else {
            // Returning the current padding makes the setPadding call in onViewCreated leave the
            // bottom padding unchanged.
            mRecycler.paddingBottom
        }
        return bottomPadding
    }

    override fun refresh() {
        // The list scrolls to the top only while the fragment is attached to its host.
        if (isAdded) {
            mRecycler.smoothScrollToPosition(0)
        }
    }
}

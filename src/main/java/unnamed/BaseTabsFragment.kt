/*
 * Base fragment that shows a list of items as ViewPager pages with tabs, plus progress and reload
 * views for the loading and failure states. onCreateView binds the views. onViewCreated wires the
 * tabs and the reload listener, gets the view model and then calls the subclass's loadContent.
 * Results reach handleResponse through observer, which may prepend a header item and builds the
 * pages through createAdapter. The lateinit views must be bound before observer or the reload
 * listener runs.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.taltator.addapptr.R
import elleria.section.replay.library.model.gson.ReplayFormat
import elleria.section.replay.library.model.gson.VodProviderLite
import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload

abstract class BaseTabsFragment<T, VM : ReplayResourceViewModel<ArrayList<T>>> : BaseFragment() {
    abstract val viewModelClass: Class<VM>
    protected lateinit var viewpager: ViewPager
    protected lateinit var tabLayout: TabLayout
    protected lateinit var progress: Progress
    protected lateinit var reload: Reload
    protected lateinit var container: View
    protected var viewModel: VM? = null
    protected val observer: Observer<Resource<ArrayList<T>>> =
        Observer<Resource<ArrayList<T>>> { response -> handleResponse(response) }
    /**
     * Stays -1 in this class; ViewPager clamps a negative index to 0, so the first page is
     * selected.
     */
    private var initialPage = -1
    private fun handleResponse(response: Resource<ArrayList<T>>?) {
        // A null resource is ignored and leaves every view as it was.
        if (response != null) {
            progress.hide(false)
            if (response.isSuccess()) {
                // The list inside the resource is changed in place. Only ReplayFormat and
                // VodProviderLite lists get a header; an empty list gets none and yields an
                // adapter over no items.
                if (response.Data.size > 0) {
                    // Prepend a header item unless the first item already is one (id -1)
                    val first = response.Data.get(0)
                    if (first is ReplayFormat) {
                        if (first.id != -1) {
                            response.Data.add(0, createHeaderItem())
                        }
                    } else if (first is VodProviderLite) {
                        if (first.id != -1) {
                            response.Data.add(0, createHeaderItem())
                        }
                    }
                }
                viewpager.setAdapter(createAdapter(response.Data))
                viewpager.setCurrentItem(initialPage, false)
                container.show()
                onDataLoaded()
            } else {
                reload.show()
                container.hide()
            }
        }
    }

    /**
     * Hides the reload view and shows the progress while loading again.
     */
    private fun onReloadClicked() {
        // The views switch to the loading state and the content is requested again.
        reload.hide()
        progress.show(false)
        container.hide()
        loadContent()
    }

    abstract fun onDataLoaded()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(2131624130, container, false)
        // R.id.viewpager
        viewpager = view.findViewById(2131428976)
        // R.id.tablayout
        tabLayout = view.findViewById(2131428827)
        progress = view.findViewById(R.id.progress)
        // R.id.reload
        reload = view.findViewById(2131428635)
        // The this. prefix is needed because the container parameter of onCreateView shadows the
        // field.
        this.container = view.findViewById(com.batch.android.R.id.content)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tablets keep one page on each side alive, phones two.
        viewpager.setOffscreenPageLimit(if (DeviceUtils.isTablet(appContext)) 1 else 2)
        // Passing true makes the tabs rebuild when handleResponse sets a new adapter.
        tabLayout.setupWithViewPager(viewpager, true)
        reload.setOnReloadClick(Reload.ReloadListener { onReloadClicked() })
        val model: VM = ViewModelProvider(this).get(viewModelClass)
        viewModel = model
        // The model is scoped to this fragment, so a load still running from before a
        // configuration change is found and the loading state is shown again.
        if (model.loading) {
            reload.hide()
            progress.show(false)
            container.hide()
        }
        loadContent()
    }

    abstract fun loadContent()
    abstract fun createAdapter(items: ArrayList<T>): ContentPagerAdapter?
    abstract fun createHeaderItem(): T
}

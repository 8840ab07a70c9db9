/*
 * Fragment that loads a video category through its view model and pages it in a ViewPager with
 * linked tabs. onViewCreated restores the saved page, reads the category arguments and observes
 * the load. onCategoriesLoaded then toggles the progress, reload and content views. A reload click
 * starts a new load only when none is running.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.taltator.addapptr.R
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper
import tv.zenbetix.library.customview.Progress
import tv.zenbetix.library.customview.Reload

class VideoCategoryFragment : BaseFragment() {

    private var categoryId = -1

    private var channelName: String? = null

    private lateinit var viewpager: ViewPager
    private lateinit var tabLayout: TabLayout
    private lateinit var progress: Progress
    private lateinit var reload: Reload
    private lateinit var container: View

    private lateinit var pagerAdapter: VideoCategoryPagerAdapter

    private val viewModel: VideoCategoriesViewModel by viewModels()

    private var currentPosition = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val v: View = inflater.inflate(2131624141, container, false)
        // R.id.viewpager
        viewpager = v.findViewById(2131428976) as ViewPager
        // R.id.tablayout
        tabLayout = v.findViewById(2131428827) as TabLayout
        progress = v.findViewById(R.id.progress)
        // R.id.reload
        reload = v.findViewById(2131428635)
        this.container = v.findViewById(com.batch.android.R.id.content)
        return v
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved under the same key that onViewCreated reads back on recreation.
        outState.putInt("pager_position", viewpager.currentItem)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Low-end devices keep one off-screen page on each side instead of two.
        viewpager.offscreenPageLimit = if (DeviceUtils.isLowEndDevice(appContext)) 1 else 2
        tabLayout.setupWithViewPager(viewpager, true)

        if (savedInstanceState != null) {
            if (savedInstanceState.getInt("pager_position", -1) != -1) {
                currentPosition = savedInstanceState.getInt("pager_position")
            }
            // With saved state but no stored position, currentPosition keeps its current value,
            // which is -1 on a fresh instance.
            viewpager.setCurrentItem(currentPosition, false)
        }

        reload.setOnReloadClick {
            onReloadClicked()
        }

        val args = arguments
        if (args != null) {
            categoryId = args.getInt("extra_video_category_id")
            channelName = args.getString("extra_video_category_name", null)
        }

        // Observed with the view lifecycle owner, so updates stop once the view is destroyed.
        viewModel.reloadCategory(categoryId).observe(viewLifecycleOwner, Observer { resource -> onCategoriesLoaded(resource) })

        // When the view model is still loading, only the progress view is shown until
        // onCategoriesLoaded runs.
        if (viewModel.loading) {
            reload.hide()
            progress.show(false)
            ViewUtils.hide(container)
        }
    }

    private fun onCategoriesLoaded(resource: Resource<*>?) {
        if (resource == null) return

        progress.hide(false)
        if (resource.isSuccess()) {
            val cat = resource.data as VideoCategoriesWrapper.VideoCategories.ListCategory?

            if (channelName.isNullOrEmpty()) {
                // A name given through the arguments is kept. Only a missing or empty name is
                // taken from the loaded item's title, which also sets the activity title.
                channelName = cat?.item?.title
                requireActivity().setTitle(getString(2131953207, channelName))
                // channelName is set first because shouldRefresh returns true only once it is
                // non-empty.
                refreshIfVisible()
            }

            pagerAdapter = VideoCategoryPagerAdapter(childFragmentManager, cat!!.item)
            // Only the first successful load attaches an adapter. Later loads build a new one, but
            // the pager keeps the adapter it already has.
            if (viewpager.adapter == null) {
                viewpager.adapter = pagerAdapter
            }

            ViewUtils.show(container)

        } else {
            // On failure the reload view is shown and the content hidden; progress was already
            // hidden above.
            reload.show()
            ViewUtils.hide(container)
        }
    }

    private fun onReloadClicked() {
        if (!viewModel.loading) {
            viewModel.reloadCategory(categoryId)
        }
    }

    companion object {

        fun newInstance(categoryId: Int, categoryName: String?): VideoCategoryFragment {
            val fragment = VideoCategoryFragment()

            // Parameters
            val args = Bundle()
            args.putInt("extra_video_category_id", categoryId)
            if (categoryName != null) {
                args.putString("extra_video_category_name", categoryName)
            }
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Tracks the screen under the channel name and returns true. It returns false while the name
     * is unknown or the fragment is detached.
     */
    override fun shouldRefresh(): Boolean {
        val activity = activity
        if (!channelName.isNullOrEmpty() && activity != null) {
            Analytics.trackScreen(activity, getString(2131952435, channelName))
            return true
        }
        return false
    }
}

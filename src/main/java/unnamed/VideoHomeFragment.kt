/*
 * Shows the video home list built from video categories fetched through VideosHomeViewModel.
 * onCreate builds one typed adapter from four section adapters. onViewCreated attaches that
 * adapter and observes the categories result, turning a success into a flat list of mixed items: a
 * top-program row, a header, a category strip, and then each category followed by its videos. A
 * failed result switches to the failure state. The helpers at the bottom swap the base class's
 * loading and failure calls.
 */
package unnamed

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer

import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper
import elleria.ui.view.recyclerview.TouchableRecyclerView

class VideoHomeFragment : BaseListFragment() {
    private lateinit var adapterHome: RecyclerViewTypedAdapter
    private val viewModel by viewModels<VideosHomeViewModel>()
    private val recyclerView: TouchableRecyclerView
        @JvmName("listRecyclerView") get() = getRecyclerView()

    override fun reloadContent(bundle: Bundle?) {
        showError(true)
        viewModel.refreshCategories()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireActivity()
        val tileAdapter = LargeTileAdapter(context)
        val holderAdapter = HolderAdapter(context)
        val videoSectionAdapter = VideoSectionAdapter(context)
        val categorySectionAdapter = CategorySectionAdapter(context)
        adapterHome = RecyclerViewTypedAdapter(tileAdapter, holderAdapter, videoSectionAdapter, categorySectionAdapter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.background = getDrawableCompat(R.drawable.bg_section_content)

        setTitle(R.string.HOME___VideosTitle, true)
        recyclerView.apply {
            adapter = adapterHome
            setPadding(paddingLeft, paddingTop, paddingRight, getBottomPadding())
        }

        // A null result is ignored, so the list keeps its current state.
        viewModel.refreshCategories().observe(viewLifecycleOwner, Observer { res ->
            if (res != null) {
                showContent()
                if (res.isSuccessful()) {
                    val items = ArrayList<Any>()
                    val topCategories = (res.data as VideoCategoriesWrapper).channels.list

                    /* Remove Autres category */
                    val categories = topCategories.filter { (it as VideoCategoriesWrapper.VideoCategories.ListCategory).item.slug != "autres" }.map { (it as VideoCategoriesWrapper.VideoCategories.ListCategory).item }

                    val topProgram = ArrayList<VideoCategoriesWrapper.ItemVideo>()
                    // The first video of each category is moved into the top row, but only when
                    // the category has at least two videos. For example, a category with 3 videos
                    // gives its first to the top row and keeps 2; a category with 1 keeps it.
                    categories.forEach {
                        val videos = it.videos?.list
                        if (videos != null && videos.size > 1) {
                            topProgram.add(videos.get(0).item)
                            videos.removeAt(0)
                        }
                    }
                    items.add(ProgramList(topProgram))

                    // Header item with id -1 and an empty slug, holding only the "our channels"
                    // title.
                    items.add(VideoCategoriesWrapper.ItemCategory(-1, "", getString(R.string.videos_our_channels), null, null, null, null))
                    items.add(ItemCategoryList(categories))

                    categories.forEach { category ->
                        items.add(category)
                        // A category with no video list still adds its category item, just without
                        // a video row after it.
                        val videos = category.videos ?: return@forEach
                        items.add(VideoList(videos.list.map { it.item }))
                    }

                    adapterHome.setItems(items)
                } else {
                    showLoading()
                }
            }
        })

        // Shows the loading state without a progress bar before the first result arrives.
        showError(false)

        // Only on a fresh creation, not on restore, so a rotation does not reopen the category
        // screen; an extra of -1 or less, the default, means no category was requested.
        if (savedInstanceState == null) {
            val intent = requireActivity().intent
            val categoryId = intent.getIntExtra("extra_video_category_id", -1)
            if (categoryId > -1) {
                startActivity(VideoIntents.createIntent(requireActivity(), categoryId))
            }
        }
    }

    override fun shouldRefresh(): Boolean {
        // A detached fragment refuses the refresh; otherwise the refresh is logged and allowed.
        val act = activity ?: return false
        Analytics.sendEvent(act, R.string.gat_event_refresh)
        return true
    }

    override val emptyMessage: String
        get() {
            // getString needs the fragment to be attached, so a detached fragment returns an empty
            // message instead.
            if (!isAdded) {
                return ""
            }
            return getString(R.string.videos_no_content)
        }

    // This list's loading state (the base's showLoading), named showError here.
    private fun showError(withProgressBar: Boolean) {
        super.showLoading(withProgressBar)
    }

    // This list's failure state (the base's showError, with its reload button), named showLoading here.
    private fun showLoading() {
        super.showError()
    }

    companion object
    {
        fun newInstance(): VideoHomeFragment
        {
            return VideoHomeFragment()
        }
    }
}

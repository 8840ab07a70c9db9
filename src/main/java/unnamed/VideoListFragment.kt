/*
 * Shows a horizontal, paged list of videos related to one video inside the video player screen.
 * onCreate reads the video and previous uuids from the arguments and builds the adapter.
 * onViewCreated then wires the views, observes the view model's result and sends the first
 * request. Each successful result replaces the list on page 1 or appends to it, then advances
 * page, and the scroll listener asks for further pages while a full page came back. Tapping the
 * title toggles the host's bottom sheet, and expand and collapse fade the list in or out.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import elleria.section.video_player.ui.player.VideoPlayerActivity
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper.ItemVideo
import elleria.ui.view.recyclerview.SpacingItemDecoration
import elleria.ui.view.recyclerview.TouchableRecyclerView
import unnamed.RecyclerViewTypedAdapter.OnItemClickHandler

class VideoListFragment : BaseViewModelFragment<ItemVideo>() {
    /**
     * Read from the arguments in onCreate; a missing key gives "".
     */
    private var videoBoneUuid: String? = null
    private var previousBoneUuid: String? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var emptyContainer: FrameLayout? = null
    private var titleView: TextView? = null
    private var contentShown = false
    /**
     * Next page to request, starting at 1; each successful result advances it, and reloading
     * resets it.
     */
    private var page = 1
    private val viewModel: RelatedVideosViewModel by viewModels()
    /**
     * Lets the title click ask the host for the opposite bottom-sheet state.
     */
    private var expanded = true
    private val recyclerView: TouchableRecyclerView
        /**
         * JvmName keeps this getter from clashing on the JVM with the inherited getRecyclerView
         * method it calls.
         */
        @JvmName("listRecyclerView") get() = getRecyclerView()
    private val scrollListener: EndlessScrollListener = object : EndlessScrollListener() {
        override fun getFirstPageSize(): Int {
            // The cast relies on createLayoutManager returning a LinearLayoutManager.
            return (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        }

        override fun getTotalItemCount(): Int {
            return if (presenter != null) presenter!!.itemCount else 0
        }

        override fun loadMore() {
            // A request already in flight is not repeated, so scrolling near the end cannot ask
            // for the same page twice.
            if (!viewModel.isLoading) {
                viewModel.requestRelatedVideos(videoBoneUuid!!, page, LIMIT, previousBoneUuid)
            }
        }
    }

    fun createAdapter(): AdInterleavedAdapter {
        // A tap hands the video to the host player activity; outside a VideoPlayerActivity it does
        // nothing.
        val onItemClickListener = OnItemClickHandler { item: ItemVideo, _: Any? ->
            val videoPlayerActivity = activity as? VideoPlayerActivity
            videoPlayerActivity?.setVideoLite(item.convertToVideoLite(), item.title, "video_player")
        }
        val layoutId = R.layout.video_category_item
        val videoCategoryAdapter = CategoryVideoAdapter(requireContext(), clickListener = onItemClickListener, itemLayout = layoutId)
        val adsConfig = BannerAdProvider(appContext, "video_player")
        // The returned adapter takes the presenter decorator and the category video adapter as its
        // item types, with the banner provider as its ad source.
        return AdInterleavedAdapter(appContext, adsConfig, *arrayOf<RecyclerViewTypedAdapter.ItemType<*, *>>(
                PresenterDecorator(this, requireActivity()),
                videoCategoryAdapter))
    }

    fun expand() {
        expanded = true
        titleView?.setCompoundDrawablesWithIntrinsicBounds(getDrawableCompat(2131231341), null, null, null)
        val finalRecyclerView = recyclerView
        // Cancelling first stops a running collapse, whose end action would otherwise hide the
        // list after this fade-in.
        finalRecyclerView.animate().cancel()
        // The list is made visible at the start, so the 150 ms fade from its current alpha up to 1
        // can be seen.
        finalRecyclerView.animate().alpha(1.0f).setDuration(150L).withStartAction {
            if (!finalRecyclerView.isVisible) {
                finalRecyclerView.show()
            }
        }.start()
    }

    val firstVideo: ItemVideo?
        get() {
            var item: ItemVideo? = null
            // Yields null when there is no adapter, when it is empty, or when its first entry is
            // not an ItemVideo.
            if (presenter != null && presenter!!.size() > 0) {
                val first = presenter?.getItem(0)
                if (first is ItemVideo) {
                    item = first
                }
            }
            return item
        }

    fun hasContent(): Boolean {
        return contentShown
    }

    fun collapse() {
        expanded = false
        titleView?.setCompoundDrawablesWithIntrinsicBounds(getDrawableCompat(2131231343), null, null, null)
        val finalRecyclerView = recyclerView
        finalRecyclerView.animate().cancel()
        // The list is hidden only after the 100 ms fade to 0 ends; an expand that starts in
        // between cancels this.
        finalRecyclerView.animate().alpha(0.0f).setDuration(100L).withEndAction { finalRecyclerView.hide() }.start()
    }

    fun setHasMore(hasMore: Boolean) {
        // With false, the scroll listener stops asking for pages until reloadContent or the next
        // result turns loading back on.
        scrollListener.setLoadingEnabled(hasMore)
    }

    override fun reloadContent(args: Bundle?) {
        // Restarting at page 1 makes the next result replace the list instead of appending to it.
        page = 1
        setHasMore(true)
        viewModel.requestRelatedVideos(videoBoneUuid!!, page, LIMIT, previousBoneUuid)
    }

    override fun showContent() {
        super.showContent()
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.isRefreshing = false
        }
        if (emptyContainer != null) {
            emptyContainer!!.show()
        }
        contentShown = true
    }

    override fun showEmpty() {
        super.showEmpty()
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.isRefreshing = false
        }
        if (emptyContainer != null) {
            emptyContainer!!.hide()
        }
        contentShown = false
    }

    // This list's loading state (the base's showLoading), named showError here.
    private fun showError(needShowLoading: Boolean) {
        super.showLoading(needShowLoading)
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.isRefreshing = true
        }
    }

    // This list's failure state (the base's showError, with its reload button), named showLoading here.
    private fun showLoading() {
        super.showError()
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout!!.isRefreshing = false
        }
        if (emptyContainer != null) {
            emptyContainer!!.hide()
        }
        contentShown = false
    }

    override val emptyMessage: String
        get() = getString(R.string.VideoList_noVideo)

    override fun getLayoutResId(): Int = R.layout.fragment_video_livestream

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            videoBoneUuid = args.getString(EXTRA_VIDEO_BONE_UUID, "")
            previousBoneUuid = args.getString(EXTRA_VIDEO_PREVIOUS_BONE_UUID, "")
            presenter = createAdapter()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so these view references are dropped here;
        // onViewCreated looks them up again.
        titleView = null
        swipeRefreshLayout = null
        emptyContainer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefreshLayout = view.findViewById(R.id.swipe_container)
        swipeRefreshLayout?.setColorSchemeResources(R.color.gplusColor)
        swipeRefreshLayout?.setOnRefreshListener {
            page = 1
            reloadContent()
        }
        recyclerView.addOnScrollListener(scrollListener)
        val space = resources.getDimensionPixelSize(R.dimen.grid_block_spacing)
        val spacingItemDecoration = SpacingItemDecoration(space)
        recyclerView.addItemDecoration(spacingItemDecoration)
        // Padding is twice the item spacing on every side; with clipToPadding off, items scroll
        // through the padding instead of being cut at it.
        val padding = space * 2
        recyclerView.clipToPadding = false
        recyclerView.setPadding(padding, padding, padding, padding)
        emptyContainer = view.findViewById(R.id.empty_container)
        titleView = view.findViewById(R.id.tv_video_title)
        if (titleView != null) {
            titleView!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val videoPlayerActivity = activity as? VideoPlayerActivity
                    if (videoPlayerActivity != null) {
                        // expanded changes only in expand and collapse, so this click just asks
                        // the host, and the host is what calls back.
                        if (expanded) {
                            videoPlayerActivity.collapseBottomSheet()
                        } else {
                            videoPlayerActivity.expandBottomSheet()
                        }
                    }
                }
            })
        }
        val observer = Observer { ivel: Resource<*>? ->
            if (ivel == null) return@Observer
            var hasMore = true
            if (ivel.isSuccess) {
                val related = (ivel.data as VideoCategoriesWrapper.Videos.List).item.related
                val itemVideos = related?.list?.map { it.item } ?: emptyList()
                // A full page means more may follow: with LIMIT 15, a page of 15 items keeps
                // loading on, while 9 items stops it.
                hasMore = LIMIT == itemVideos.size
                val recyclerView = recyclerView
                // The adapter is attached on the first successful result, so until data arrives
                // the list has none.
                if (recyclerView.adapter == null) {
                    recyclerView.adapter = presenter
                }
                // Page 1 replaces the items and later pages append; page then moves on, so after
                // the first result the next loadMore asks for page 2.
                if (page == 1) {
                    presenter?.setItems(itemVideos)
                } else {
                    presenter?.appendItems(itemVideos)
                }
                // The choice between content and empty uses the adapter's whole count, not only
                // this page.
                if ((presenter?.itemCount ?: 0) > 0) {
                    showContent()
                } else {
                    showEmpty()
                }
                page++
            } else if (page == 1) {
                showLoading()
            }
            setHasMore(hasMore)
        }
        // The observer is tied to the view lifecycle, so it stops getting results once the view is
        // destroyed.
        viewModel.requestRelatedVideos("\"$videoBoneUuid\"", page, LIMIT, previousBoneUuid).observe(viewLifecycleOwner, observer)
        if (viewModel.isLoading && page == 1) {
            // A first-page request already in flight shows the loading state and the refresh
            // spinner.
            showError(true)
        }
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    companion object {
        /**
         * Page size of each request; a result of exactly this many items is what keeps further
         * pages coming.
         */
        private const val LIMIT = 15
        private const val EXTRA_VIDEO_BONE_UUID = "extra_video_bone_uuid"
        private const val EXTRA_VIDEO_PREVIOUS_BONE_UUID = "extra_video_previous_bone_uuid"

        fun newInstance(boneUUID: String, previousBoneUuid: String?): VideoListFragment {
            val args = Bundle()
            val fragment = VideoListFragment()
            args.putString(EXTRA_VIDEO_BONE_UUID, boneUUID)
            // A null previous uuid leaves the key out, so onCreate reads "" for it.
            if (previousBoneUuid != null) {
                args.putString(EXTRA_VIDEO_PREVIOUS_BONE_UUID, previousBoneUuid)
            }
            fragment.arguments = args
            return fragment
        }
    }
}

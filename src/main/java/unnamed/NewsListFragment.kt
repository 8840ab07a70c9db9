/*
 * Shows a paged list of news in a swipe-to-refresh RecyclerView, either from a list passed in the
 * arguments or by asking NewsListViewModel for pages of DEFAULT_PAGE_SIZE items. onCreate reads
 * the arguments, onViewCreated builds the NewsAdapter presenter with its item binders, and then
 * either shows the supplied list or starts loading page 1. Each reply goes to onNewsLoaded, which
 * replaces the items on page 1, appends on later pages, and advances page. EndlessScrollListener
 * asks for further pages near the end of the list. On tablets, opening an item replaces a child
 * detail fragment and highlights the row; on other devices it starts a detail activity with the
 * ids of all listed items.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import elleria.section.news.library.model.NewsCategory
import elleria.section.news.library.model.NewsLite
import elleria.section.news.ui.list.NewsListViewModel
import elleria.ui.view.recyclerview.TouchableRecyclerView
import androidx.appcompat.view.ContextThemeWrapper

abstract class NewsListFragment : BaseViewModelFragment<Any>() {
    /**
     * Next page to request; reset to 1 before each fresh load and raised by one after each
     * successful reply.
     */
    private var page = 1
    /**
     * -1 when the arguments carry no category; together with an empty supplied list this makes the
     * adapter's isLocal true.
     */
    private var categoryId = -1
    private var filter: String? = null
    private var sectionId = "news"
    private lateinit var mTrackViewValue: String
    private var trackViewTitle: String? = null
    private lateinit var mSwipeRefresh: SwipeRefreshLayout
    private var category: NewsCategory? = null
    private var newsList: ArrayList<NewsLite>? = null
    private var bannerController: BannerController? = null
    private var hasBigHeaders = false
    private var hasTwoItemHeaders = false
    /**
     * Number of source items folded into header rows by buildItemList; used as the item count only
     * while there is no presenter.
     */
    private var headerCount = 0
    private val viewModel: NewsListViewModel by viewModels()
    private val recyclerView: TouchableRecyclerView
        @JvmName("listRecyclerView") get() = getRecyclerView()

    private val scrollLoader: EndlessScrollListener = object : EndlessScrollListener() {
        override fun getFirstPageSize(): Int {
            // Example: if rows 0 to 7 are visible, the first page is taken as 8 items.
            return (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
        }

        override fun getTotalItemCount(): Int {
            return computeItemCount()
        }

        // Page comes from onNewsLoaded, which raises it after each success, so repeated triggers
        // during one request are dropped by the isLoading check rather than asking twice.
        override fun loadMore() {
            val vm = viewModel
            if (!vm.isLoading) {
                vm.loadNews(
                    page = page,
                    pageSize = DEFAULT_PAGE_SIZE,
                    categoryId = categoryId,
                    filter = filter,
                    showTopFirst = showTopFirst
                )
            }
        }
    }

    private var useHeaderLayout = false

    private var titleBannerConfig: String? = null

    private var mainListLayoutResId: Int? = null

    private var showTopFirst = false
    /**
     * Header rows are built only when useHeaderLayout is true. Example with 5 items and both flags
     * set: NewsItem(0), TwoItemsHeader(1, 2), then raw items 3 and 4, giving 4 rows and
     * headerCount 3. With 2 items the pair check 1 + 1 < 2 fails, so only the big header is made.
     * The big-header step reads index 0 unchecked, so callers pass only non-empty lists.
     */
    private fun buildItemList(originalList: ArrayList<NewsLite>): ArrayList<Any> {
        val out = ArrayList<Any>()
        var start = 0

        if (useHeaderLayout) {
            if (hasBigHeaders) {
                out.add(NewsItem(originalList[start++]))
            }

            if (hasTwoItemHeaders && start + 1 < originalList.size) {
                val firstElem = NewsItem(originalList[start++])
                val secondElem = NewsItem(originalList[start++])

                out.add(TwoItemsHeader(firstElem, secondElem))
            }
        }

        // Add news items to the list
        out.addAll(originalList.subList(start, originalList.size))

        // Compute highlight header count
        headerCount = start

        return out
    }

    /**
     * Falls back to headerCount only while presenter is null.
     */
    private fun computeItemCount(): Int {
        val headerItemCount = presenter?.itemCount
        return headerItemCount ?: headerCount
    }

    /**
     * Resetting to page 1 makes the next reply replace the list rather than append to it.
     */
    private fun onRefreshRequested() {
        page = 1
        reloadContent()
    }

    /**
     * A null response is ignored and leaves the current state alone. On failure the paging
     * listener stays enabled so scrolling can retry, and the failure screen is shown only while
     * nothing has loaded yet (page 1).
     */
    private fun onNewsLoaded(response: ApiResponse<*>?) {
        if (response == null) {
            return
        }

        if (response.success) {
            // Unchecked cast: a successful response is assumed to hold an ArrayList of NewsLite.
            val newslist = response.data as ArrayList<NewsLite>

            // If we get a page size full of news, it's most likely that there is more to load
            val canLoadMore = DEFAULT_PAGE_SIZE == newslist.size

            // Build data item list
            val items = ArrayList<Any>(newslist.size)
            when {
                // Only the first page goes through buildItemList and may become header rows; later
                // pages are appended as plain NewsLite rows. An empty first page clears the
                // presenter, so showEmpty follows below.
                page == 1 -> {
                    if (newslist.isNotEmpty()) {
                        items.addAll(buildItemList(newslist))
                        presenter?.setItems(items)
                        handleInitialNews(newslist)
                    } else {
                        presenter?.setItems(null)
                    }
                }
                else -> {
                    items.addAll(newslist)
                    presenter?.appendItems(items)
                }
            }

            ++page

            val currentRecyclerView = recyclerView
            // The presenter is attached on the first reply if onViewCreated did not already attach
            // it.
            if (currentRecyclerView.adapter == null) {
                currentRecyclerView.adapter = presenter
            }
            if ((presenter?.itemCount ?: 0) > 0) {
                showContent()
            } else {
                showEmpty()
            }

            setLoadingState(canLoadMore)
        } else {
            if (page == 1) {
                showLoading()
            }
            setLoadingState(true)
        }
    }

    /**
     * On tablets, opens the detail pane for the EXTRA_NEWS_ID argument if present, else for the
     * first item. The list must be non-empty, because index 0 is read first.
     */
    private fun handleInitialNews(newsItems: List<NewsLite>) {
        if (ConnectivityUtils.isTablet(appContext)) {
            val args = arguments
            var itemId = newsItems[0].id
            if (args != null && args.containsKey(EXTRA_NEWS_ID)) {
                itemId = args.getInt(EXTRA_NEWS_ID)
            }
            if (itemId >= 0) {
                openNewsDetail(itemId)
            }
        }
    }

    /**
     * Only plain NewsLite rows are compared, so an id that sits in a NewsItem or TwoItemsHeader
     * row leaves selectedPosition at -1. In that case the selection is still toggled but nothing
     * scrolls.
     */
    private fun scrollToNewsItem(itemId: Int) {
        val itemCount = presenter?.itemCount ?: 0
        var selectedPosition = -1
        if (itemCount > 0) {
            var i = 0
            do {
                var found = false
                when (val item = presenter?.getItem(i)) {
                    is NewsLite -> {
                        found = item.id == itemId
                    }
                }

                if (found) {
                    selectedPosition = i
                    break
                }
            } while (++i < itemCount)
        }
        presenter?.toggleSelection(itemId.toLong())
        if (selectedPosition > -1) {
            recyclerView.smoothScrollToPosition(selectedPosition)
        }
    }

    private fun setLoadingState(canLoadMore: Boolean) {
        scrollLoader.setLoadingEnabled(canLoadMore)
    }


    /**
     * Sends a screen view to Analytics, as a detail view when a title value was given. Returns
     * false without tracking when the fragment has no activity.
     */
    override fun shouldRefresh(): Boolean {
        val activity = activity ?: return false
        val value = trackViewTitle
        val title = mTrackViewValue

        if (value == null) {
            Analytics.trackScreen(activity, title)
        } else {
            Analytics.trackScreenDetail(activity, title, value)
        }

        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_newslist
    }

    /**
     * Always requests page 1 and shows the loading state with the progress bar and refresh
     * spinner.
     */
    override fun reloadContent(savedInstanceState: Bundle?) {
        // Update page number
        page = 1

        setLoadingState(true)
        showError(true)
        val vm = viewModel
        vm.loadNews(
            page = page,
            pageSize = DEFAULT_PAGE_SIZE,
            categoryId = categoryId,
            filter = filter,
            showTopFirst = showTopFirst
        )
    }

    /**
     * Both end states also stop the swipe-refresh spinner.
     */
    override fun showContent() {
        super.showContent()
        mSwipeRefresh.isRefreshing = false
    }

    override fun showEmpty() {
        super.showEmpty()
        mSwipeRefresh.isRefreshing = false
    }

    // This list's loading state (the base's showLoading), named showError here.
    private fun showError(withProgressBar: Boolean) {
        super.showLoading(withProgressBar)
        mSwipeRefresh.isRefreshing = true
    }

    // This list's failure state (the base's showError, with its reload button), named showLoading here.
    private fun showLoading() {
        super.showError()
        mSwipeRefresh.isRefreshing = false
    }

    /**
     * A fragment that is not attached has no child fragment manager or activity to use, so the
     * call returns early.
     */
    fun openNewsDetail(newsId: Int) {
        // Cancel if the fragment is not added
        if (!isAdded) return

        if (ConnectivityUtils.isTablet(appContext)) {
            // The detail fragment gets a copy of this fragment's arguments, or an empty Bundle if
            // there are none.
            childFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.dp_enter_right,
                R.anim.dp_exit_left
            ).replace(
                R.id.content_frame,
                ArticleFragment.newInstance(newsId, Bundle(this@NewsListFragment.arguments ?: Bundle())),
                "frag_newsdetail"
            ).commit()
            scrollToNewsItem(newsId)
        } else {
            val activity = activity ?: return
            val adapter = recyclerView.adapter as? RecyclerViewTypedAdapter
            if (adapter != null) {
                // Collects ids in adapter order, with two ids per pair header. Example:
                // NewsItem(5), TwoItemsHeader(7, 8), NewsLite(9) gives [5, 7, 8, 9]. Null is
                // passed when the adapter has no news rows.
                val news = ArrayList<Int>()
                for (item in adapter.items) {
                    if (item is NewsItem) {
                        news.add(item.news.id)
                    } else if (item is TwoItemsHeader) {
                        news.add(item.firstItem.news.id)
                        news.add(item.secondItem.news.id)
                    } else if (item is NewsLite) {
                        news.add(item.id)
                    }
                }
                startActivity(
                    ActivityLauncher.createNewsDetailIntentWithIds(
                        activity,
                        newsId, if (news.isNotEmpty()) news.toIntArray() else null
                    )
                )
            }
        }
    }

    /**
     * The tracked view name comes from the plain "news" label, then from the category name, then
     * from the explicit trackview argument, with each later one replacing the earlier.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        category = arguments?.getParcelable(EXTRA_NEWS_CATEGORY)
        mTrackViewValue = getString(R.string.ga_view_NewsList, "news")
        category?.let {
            categoryId = it.id
            mTrackViewValue = getString(R.string.ga_view_NewsList, it.name)
        }
        newsList = arguments?.getParcelableArrayList(EXTRA_LIST_NEWSLITE)
        filter = arguments?.getString(EXTRA_FILTER, null)
        sectionId = arguments?.getString(EXTRA_FROM_SECTION) ?: sectionId
        mTrackViewValue = arguments?.getString(EXTRA_NEWS_TRACKVIEW_VALUE) ?: mTrackViewValue
        trackViewTitle = arguments?.getString(EXTRA_NEWS_TRACKVIEW_TITLE_VALUE, null)
        titleBannerConfig = arguments?.getString(EXTRA_NEWS_TITLE_BANNERCONFIG) ?: titleBannerConfig

        // Main item list layout
        if (arguments?.containsKey(EXTRA_NEWS_MAIN_LIST_LAYOUT_RESID) == true) {
            // A stored -1 means no custom layout, so mainListLayoutResId stays null and the
            // adapter's own default applies.
            val layoutResId = arguments?.getInt(EXTRA_NEWS_MAIN_LIST_LAYOUT_RESID, -1)
            if (layoutResId == null || layoutResId != -1) {
                mainListLayoutResId = layoutResId
            }
        }

        // Should we move first item to top?
        showTopFirst = arguments?.getBoolean(EXTRA_NEWS_SHOW_TOP_FIRST, false) ?: false
        hasBigHeaders = arguments?.getBoolean(EXTRA_NEWS_HAS_BIG_HEADERS, false) ?: false
        hasTwoItemHeaders = arguments?.getBoolean(EXTRA_NEWS_HAS_2ITEMS_HEADERS, false) ?: false

        // Enable header layout?
        useHeaderLayout = ConnectivityUtils.isPhone(appContext) && !ConnectivityUtils.isTablet(appContext)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_newslist, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return super.onCreateView(inflater, container, savedInstanceState).apply {
            // mSwipeRefresh must be set here, before onViewCreated and the show methods use it.
            mSwipeRefresh = findViewById(R.id.swipe_refresh)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Consumes the widget menu action by refreshing the banner; nothing happens if the
            // layout has no banner view.
            R.id.news_list_add_to_widget -> {
                bannerController?.refresh()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutSize = arguments?.getString(EXTRA_NEWS_MAIN_LIST_IMG_MGR_SIZE)

        val themedContext = ContextThemeWrapper(view.context, R.style.AppTheme)
        // Header rows and plain rows have separate click handlers because they carry the news id
        // in different places.
        val itemClickHandler = RecyclerViewTypedAdapter.OnItemClickListener.create<NewsItem> { item, _ ->
            openNewsDetail(item.news.id)
        }
        val littleItemClickHandler = RecyclerViewTypedAdapter.OnItemClickListener.create<NewsLite> { item, _ ->
            openNewsDetail(item.id)
        }

        val newsItemBinder = NewsItemBinder(themedContext, clickListener = itemClickHandler)
        val twoItemBinder = TwoItemBinder(themedContext, clickListener = itemClickHandler)
        val newsLiteAdapter = NewsLiteAdapter(
            themedContext,
            onItemClickListener = littleItemClickHandler,
            imageSize = layoutSize,
            layoutRes = mainListLayoutResId
        )

        // Create the adapter and use it as presenter
        NewsAdapter(arrayOf<RecyclerViewTypedAdapter.ItemType<*, *>>(
            PresenterDecorator(this, themedContext),
            newsItemBinder,
            twoItemBinder,
            newsLiteAdapter
        ),
            appContext = appContext, sectionId = sectionId,
            titleBannerConfig = titleBannerConfig,
            isLocal = categoryId == -1 && newsList.isNullOrEmpty()).also {
            // Enable single-selection on tablet
            if (ConnectivityUtils.isTablet(appContext)) {
                it.isSelectionEnabled = true
                it.isSingleSelection = true
            }
            presenter = it
        }

        val newsList = newsList

        if (!newsList.isNullOrEmpty()) {
            presenter?.setItems(buildItemList(newsList))
        }

        // The banner view is optional in the layout; without it bannerController stays null.
        bannerController = view.findViewById<View>(R.id.layout_banner)?.let { BannerController(it) }

        val recyclerView = recyclerView
        if (arguments != null) {
            val args = arguments
            if (args!!.containsKey("extra_news_list_bgColor")) {
                recyclerView.setBackgroundColor(args.getInt("extra_news_list_bgColor"))
            }
        }
        // The empty int array is passed as the divider's vararg list.
        recyclerView.addItemDecoration(
            HorizontalDividerDecoration(
                getHostDrawable(R.drawable.divider_recycler)!!,
                resources.getDimensionPixelSize(R.dimen.spacing_small), *intArrayOf()
            )
        )

        // A supplied list is shown as it is, with paging and swipe refresh left off. Only an empty
        // or missing list turns on scroll paging, pull to refresh and the loading state.
        if (newsList == null || newsList.isEmpty()) {
            recyclerView.addOnScrollListener(scrollLoader)
            // Setup swipe refresh layout
            mSwipeRefresh.setColorSchemeResources(R.color.color_primary)
            mSwipeRefresh.setOnRefreshListener { onRefreshRequested() }
            // Display loading state
            showError(true)
        } else {
            handleInitialNews(newsList)
            showContent()
            mSwipeRefresh.isEnabled = false
        }

        val observer: Observer<ApiResponse<ArrayList<NewsLite>>> = Observer { onNewsLoaded(it) }

        if (newsList == null || newsList.isEmpty()) {
            val vm = viewModel

            // A new view starts with an empty list, so loading begins again from the first page.
            page = 1

            // The reply is observed with viewLifecycleOwner, so delivery to onNewsLoaded stops
            // when this view is destroyed.
            vm.loadNews(
                page = page,
                pageSize = DEFAULT_PAGE_SIZE,
                categoryId = categoryId,
                filter = filter,
                showTopFirst = showTopFirst
            ).observe(viewLifecycleOwner, observer)

            if (vm.isLoading && page == 1) {
                showError(true)
            }
        } else {
            // With a supplied list there is no load reply to attach the adapter, so it is attached
            // here.
            val currentRecyclerView = recyclerView
            if (currentRecyclerView.adapter == null) {
                currentRecyclerView.adapter = presenter
            }
        }
    }

    override val emptyMessage: String
        get() = getString(R.string.newslist_nonews)

    companion object {
        // Used both as the requested page size and as the full-page test: a reply with exactly 15
        // items keeps paging on.
        private const val DEFAULT_PAGE_SIZE = 15
        // Argument keys read from this fragment's Bundle; the background colour key is read inline
        // in onViewCreated.
        private const val EXTRA_NEWS_ID = "extra_news_id"
        private const val EXTRA_NEWS_CATEGORY = "extra_news_category"
        private const val EXTRA_LIST_NEWSLITE = "extra_list_newslite"
        private const val EXTRA_FILTER = "extra_news_filter"
        private const val EXTRA_FROM_SECTION = "extra_from_section"
        private const val EXTRA_NEWS_TRACKVIEW_VALUE = "extra_news_trackview_value"
        private const val EXTRA_NEWS_TRACKVIEW_TITLE_VALUE = "extra_news_trackview_title_value"
        private const val EXTRA_NEWS_TITLE_BANNERCONFIG = "extra_news_title_bannerconfig"
        private const val EXTRA_NEWS_MAIN_LIST_LAYOUT_RESID = "extra_news_main_list_layout_resid"
        private const val EXTRA_NEWS_SHOW_TOP_FIRST = "extra_news_show_top_first"
        private const val EXTRA_NEWS_HAS_BIG_HEADERS = "extra_news_has_big_headers"
        private const val EXTRA_NEWS_HAS_2ITEMS_HEADERS = "extra_news_has_2_items_headers"
        private const val EXTRA_NEWS_MAIN_LIST_IMG_MGR_SIZE = "extra_news_main_list_img_manager_size"
    }
}

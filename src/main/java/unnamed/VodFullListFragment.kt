package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.section.vod.library.model.gson.VodItems

/**
 * The full list of a VOD format at one provider (VodFullListActivity): the titles of the format,
 * read page by page through [VodItemsLoader] (the next page when the list is scrolled near its
 * end, as long as the last page came full), as [VodItemAdapter] rows; a title offers to watch it
 * at the provider.
 */
class VodFullListFragment : BaseListFragment() {

    private val loader: VodItemsLoader by viewModels()

    private var formatId = 0
    private var formatName = ""
    private lateinit var provider: VodProvider

    private var adapter: RecyclerViewTypedAdapter? = null
    private var page = 0
    private var lastPageFull = false
    private var data: LiveData<Resource<VodItems>>? = null

    override val emptyMessage: String
        get() = getString(R.string.vod_no_program_provider)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        formatId = args.getInt(EXTRA_FORMAT_ID)
        formatName = args.getString(EXTRA_FORMAT_NAME, "")
        provider = args.getParcelable(EXTRA_VOD_PROVIDER)!!
        setHostTitle(formatName, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val res = resources
        val width = res.getDimensionPixelSize(R.dimen.store_grid_image_width)
        val height = res.getDimensionPixelSize(R.dimen.store_grid_image_height)
        val options = CardConfigs.newOptions().apply {
            this.width = width
            this.height = height
        }
        val typed = RecyclerViewTypedAdapter(
            VodItemAdapter(requireActivity(), layoutItem = R.layout.row_vod_item, imageSize = "${width}x$height",
                imageOptions = options, vodProvider = provider)
        )
        adapter = typed
        val recycler = getRecyclerView()
        recycler.adapter = typed
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // Two rows before the end, the next page is asked for once.
                if (lastPageFull && !loader.loading && manager.findLastVisibleItemPosition() >= typed.itemCount - 2) {
                    loadPage(page + 1)
                }
            }
        })
        reloadContent()
    }

    override fun reloadContent(bundle: Bundle?) {
        adapter?.setItems(ArrayList())
        showLoading(true)
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        this.page = page
        lastPageFull = false
        data?.removeObservers(viewLifecycleOwner)
        val live = loader.fetch(page, PAGE_SIZE, formatId, provider)
        data = live
        live.observe(viewLifecycleOwner) { onPageLoaded(page, it) }
    }

    private fun onPageLoaded(page: Int, result: Resource<VodItems>?) {
        if (result == null) return
        val typed = adapter ?: return
        if (!result.isSuccess()) {
            // A failed first page shows the reload view; a failed next page keeps the list.
            if (page == 1) showError()
            return
        }
        val items = result.data?.items.orEmpty()
        lastPageFull = items.size >= PAGE_SIZE
        if (page == 1) typed.setItems(ArrayList<Any>(items)) else typed.appendItems(ArrayList<Any>(items))
        if (typed.itemCount == 0) showEmpty() else showContent()
        if (page == 1) refreshIfVisible()
    }

    override fun shouldRefresh(): Boolean {
        val activity = activity ?: return false
        Analytics.trackFormattedScreen(activity, R.string.gtmView1Button, provider.label + " - " + formatName)
        return true
    }

    companion object {
        const val PAGE_SIZE = 20
        private const val EXTRA_FORMAT_ID = "format_id"
        private const val EXTRA_FORMAT_NAME = "format_name"
        private const val EXTRA_VOD_PROVIDER = "extra_vod_provider"

        fun newInstance(formatId: Int, formatName: String, provider: VodProvider): VodFullListFragment =
            VodFullListFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_FORMAT_ID, formatId)
                    putString(EXTRA_FORMAT_NAME, formatName)
                    putParcelable(EXTRA_VOD_PROVIDER, provider)
                }
            }
    }
}

package unnamed

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.gson.program.ProgramLite
import elleria.section.replay.library.model.gson.ReplayFormat
import elleria.section.replay.library.model.gson.VodProviderLite

/**
 * A replay list of one channel (a VOD provider) and one format (theme), loaded page by page from
 * the replay API through [ReplayProgramsDataSource]; the next page loads when the list is scrolled
 * near its end, as long as the last page came full. Rows are the replay program cards
 * ([ReplayProgramAdapter]); a click offers the catch-up link.
 *
 * Arguments: the channel as "extra_channel" (a VodProviderLite) or as "extra_channel_id" and
 * "extra_channel_label"; the format as "extra_theme" (a ReplayFormat) or "extra_theme_id" and
 * "extra_theme_label". A format id of -1 or 0 is "all formats".
 */
abstract class BaseReplayFragment : BaseListFragment() {

    protected val api: ReplayProgramsDataSource by viewModels()

    private lateinit var replayChannel: VodProviderLite

    /** The channel (VOD provider) of the list. */
    protected val channel: VodProviderLite
        @JvmName("replayChannel") get() = replayChannel

    /** The format id that filters the list; -1 for all formats. */
    protected var filter: Int = -1
        private set

    /** The format's name, as the screens and events name it. */
    protected var eventLabel: String = ""
        private set

    private var adapter: RecyclerViewTypedAdapter? = null
    private var page = 0
    private var lastPageFull = false
    private var data: LiveData<ResultHolder<List<ProgramLite?>?>>? = null

    /** The request of one page of [pageSize] programs (page 1 first). */
    protected abstract fun createLoader(page: Int, pageSize: Int): LiveData<ResultHolder<List<ProgramLite?>?>>

    /** The message of an empty list. */
    protected abstract fun loadContent(): String

    override val emptyMessage: String
        get() = loadContent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments ?: Bundle()
        replayChannel = args.getParcelable("extra_channel")
            ?: VodProviderLite(args.getInt("extra_channel_id", -1), args.getString("extra_channel_label", ""))
        val theme: ReplayFormat? = args.getParcelable("extra_theme")
        filter = theme?.id ?: args.getInt("extra_theme_id", -1)
        eventLabel = theme?.name ?: args.getString("extra_theme_label", "")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val typed = RecyclerViewTypedAdapter(ReplayProgramAdapter(requireActivity()))
        adapter = typed
        val recycler = getRecyclerView()
        recycler.adapter = typed
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // Two rows before the end, the next page is asked for once.
                if (lastPageFull && !api.loading && manager.findLastVisibleItemPosition() >= typed.itemCount - 2) {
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
        val live = createLoader(page, PAGE_SIZE)
        data = live
        live.observe(viewLifecycleOwner) { onPageLoaded(page, it) }
    }

    private fun onPageLoaded(page: Int, result: ResultHolder<List<ProgramLite?>?>?) {
        if (result == null) return
        val typed = adapter ?: return
        if (!result.isSuccess()) {
            // A failed first page shows the reload view; a failed next page keeps the list.
            if (page == 1) showError()
            return
        }
        val programs = result.data.orEmpty().filterNotNull()
        lastPageFull = programs.size >= PAGE_SIZE
        if (page == 1) typed.setItems(ArrayList<Any>(programs)) else typed.appendItems(ArrayList<Any>(programs))
        if (typed.itemCount == 0) showEmpty() else showContent()
        if (page == 1) refreshIfVisible()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}

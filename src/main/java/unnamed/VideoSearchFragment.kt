package unnamed

import android.os.Bundle
import android.view.View
import elleria.section.videos.library.model.gson.VideoLite

/**
 * The search's videos tab: the videos found, handed in at creation, as video cards (a card plays
 * its video). reloadContent does nothing, as in the other tabs of the search.
 */
class VideoSearchFragment : BaseListFragment() {

    private lateinit var adapter: RecyclerViewTypedAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = RecyclerViewTypedAdapter(VideoItemType(requireActivity())).apply {
            setItems(arguments?.getParcelableArrayList<VideoLite>("extra_list_videolite") ?: emptyList())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getRecyclerView().adapter = adapter
        getRecyclerView().addItemDecoration(
            HorizontalDividerDecoration(
                getHostDrawable(R.drawable.divider_recycler)!!,
                resources.getDimensionPixelSize(R.dimen.list_item_margin_small)
            )
        )
        // No video found shows the empty message.
        if (adapter.isEmpty) showEmpty() else showContent()
    }

    /** False while detached. */
    override fun shouldRefresh() = activity != null

    override fun reloadContent(bundle: Bundle?) {
    }

    override val emptyMessage: String
        get() = getString(R.string.VideoList_noVideo)

    companion object {

        /** A null or empty list sets no arguments, so the tab starts empty. */
        @JvmStatic
        fun newInstance(videos: ArrayList<VideoLite>?) = VideoSearchFragment().apply {
            if (!videos.isNullOrEmpty()) {
                arguments = Bundle().apply { putParcelableArrayList("extra_list_videolite", ArrayList(videos)) }
            }
        }
    }
}

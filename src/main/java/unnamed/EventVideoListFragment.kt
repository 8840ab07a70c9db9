/*
 * Shows an event's home items in a grid. newInstance packs the title slug and item list into the
 * arguments. onCreate reads them back, puts up to two ProgramLite items first as one
 * ProgramLiteList row, then appends the other items, and builds the adapter. onViewCreated
 * attaches that adapter to the recycler view. createLayoutManager picks the column count from
 * screen width and, on large screens, takes each row's span from its item type.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.min

import elleria.library.model.gson.program.ProgramLite
import elleria.section.events.library.model.EventDetail
import elleria.section.videos.library.model.gson.VideoLite
import elleria.ui.view.recyclerview.SpacingItemDecoration

internal class EventVideoListFragment : BaseViewModelFragment<Any>() {

    /**
     * Set to an empty string when the argument is missing; it feeds the analytics screen name, the
     * video path and the adapter source.
     */
    private lateinit var mTitleSlug: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = arguments?.getParcelableArrayList<Parcelable>("extra_list")
        mTitleSlug = arguments?.getString("extra_title_slug") ?: ""
        val content = mutableListOf<Any>()
        list?.let {
            val programList = it
                .filterIsInstance<ProgramLite>()
            if (!programList.isEmpty()) {
                ProgramLite.orderByDateAsc(programList)
                // min caps the cut at the list size: one program gives subList(0, 1), and five
                // give subList(0, 2).
                programList.subList(0, min(2, programList.size))
                    .let { streams -> content += ProgramLiteList(streams) }
            }
            // Non-program items keep their original order and come after the program row; with no
            // programs, they are the whole content.
            content += it.filterNot { item -> item is ProgramLite }
        }
        val activity: FragmentActivity = requireActivity()
        val isNetworkFast = ConnectivityUtils.isNetworkFast(getAppContext())
        val picassoLoader = PicassoLoader
        // Requests the "large" size on a fast network and "medium" otherwise.
        val imgSize = picassoLoader.resolveSmallImageSize(resources,
            if (isNetworkFast) "large" else "medium")
        val imageLoaderOptions = PicassoLoader.newOptions()
        imageLoaderOptions.width = resources.getDimensionPixelSize(2131165522)
        imageLoaderOptions.height = resources.getDimensionPixelSize(2131165521)
        // Reads the width and height set just above, so these three lines must stay in this order.
        imageLoaderOptions.error = DrawableFactory.createTintedDrawable(activity, imageLoaderOptions.width, imageLoaderOptions.height, 2131231770)

        val eventItemType =
            EventHeaderItemType(this, activity)
        val smallNewsItemType = NewsLiteAdapter(activity,
            layoutId = 2131624298, imageSize = imgSize, imageOptions = imageLoaderOptions)
        val eventVideoItemType = VideoItemType(activity,
            clickListener = RecyclerViewTypedAdapter.OnItemClickListener.create { data: VideoLite, _ ->
                startActivity(AppIntents.createVideoIntent(activity, data, "events",
                    "$mTitleSlug/${data.title}"))
            }, layoutId = 2131624300, imageSize = imgSize,
            imageOptions = imageLoaderOptions)
        val bannerItemType = BannerItemType(activity)
        // The adapter is built and filled here, before any view exists; onViewCreated only
        // attaches it.
        presenter = AdInterleavedAdapter(this.getAppContext(),
            TitleSlugSource(this.getAppContext(), mTitleSlug),
            eventItemType,
            smallNewsItemType,
            eventVideoItemType,
            bannerItemType).apply { setItems(content) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spacing = resources.getDimensionPixelSize(2131165440)
        // Padding on every side is twice the item spacing, and with clipToPadding off, items
        // scroll through that padded area.
        val padding = spacing * 2
        recyclerView.clipToPadding = false
        recyclerView.setPadding(padding, padding, padding, padding)
        recyclerView.addItemDecoration(SpacingItemDecoration(spacing))
        recyclerView.adapter = presenter
        showContent()
    }

    override fun shouldRefresh(): Boolean {
        // When the fragment has no activity, it returns false and tracks nothing; otherwise it
        // tracks a screen view and returns true.
        val activity = activity ?: return false
        val context = activity
        val analytics = Analytics.Companion
        analytics.trackScreen(context, getString(2131952410, mTitleSlug))
        return true
    }

    override fun reloadContent(bundle: Bundle?) {
    }

    public override fun getEmptyMessage(): String {
        return getString(2131952657)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // Integer division, e.g. a width of 1080 px and an item dimension of 300 px give 3
        // columns.
        val spanCount = resources.displayMetrics.widthPixels / resources.getDimensionPixelSize(2131165523)
        val layoutManager = GridLayoutManager(getContext(), spanCount)
        if (ConnectivityUtils.isLargeScreen(getAppContext())) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val itemType: RecyclerViewTypedAdapter.ItemType<*, *>? = presenter
                        ?.getTypeFor(position)
                    // Falls back to a span of 1 when presenter is null or has no type for the
                    // position.
                    return if (itemType != null) itemType.getSpanSize() else 1
                }
            }
        }
        return layoutManager
    }

    companion object {
        fun newInstance(eventDetail: EventDetail): EventVideoListFragment {
            val args = Bundle()
            args.putString("extra_title_slug",
                eventDetail.titleSlug)
            val list = eventDetail.home
            // A null home list becomes an empty ArrayList, so the fragment always gets a list
            // argument.
            args.putParcelableArrayList("extra_list",
                ArrayList(if (list != null) list else emptyList()))
            val fragment = EventVideoListFragment()
            fragment.arguments = args
            return fragment
        }
    }

}

/*
 * Shows an event's videos in a recycler view with banner ads interleaved. The factory packs the
 * event's title slug and video list into arguments. onCreate reads them back and builds the card
 * image options, the click handler, the item types, the ad provider and the adapter. onViewCreated
 * then attaches that adapter, so onCreate must have run first. The slug is shared by video
 * launches, ads and screen tracking.
 */
package unnamed

import android.os.Bundle
import android.view.View

import elleria.section.events.library.model.EventDetail
import elleria.section.videos.library.model.gson.VideoLite
import elleria.ui.view.recyclerview.TouchableRecyclerView

class EventVideosFragment : BaseViewModelFragment<VideoLite>() {
    private lateinit var mTitleSlug: String
    private var videos: ArrayList<VideoLite>? = null
    private val recyclerView: TouchableRecyclerView
        @JvmName("listRecyclerView") get() = getRecyclerView()

    companion object Factory {
        fun newInstance(eventDetail: EventDetail): EventVideosFragment {
            return EventVideosFragment().apply {
                arguments = Bundle().apply {
                    putString("extra_title_slug", eventDetail.titleSlug)
                    // Null videos become an empty list, so the argument is always present;
                    // wrapping in ArrayList satisfies putParcelableArrayList.
                    putParcelableArrayList("extra_video_list", ArrayList(eventDetail.videos ?: emptyList()))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videos = arguments?.getParcelableArrayList("extra_video_list")
        // orEmpty guarantees the lateinit slug is set even without arguments; reading it
        // uninitialized would throw.
        mTitleSlug = arguments?.getString("extra_title_slug").orEmpty()

        val context = requireActivity()
        // Card size as "WIDTHxHEIGHT", e.g. 300 and 200 pixels give "300x200".
        val imageSize = "${resources.getDimensionPixelSize(R.dimen.video_card_item_width)}" +
                "x${resources.getDimensionPixelSize(R.dimen.video_card_item_height)}"

        val imageOptions = CardConfigs.newOptions().apply {
            width = resources.getDimensionPixelSize(R.dimen.video_card_item_width)
            height = resources.getDimensionPixelSize(R.dimen.video_card_item_height)
            // The fallback image for failed loads is tinted and sized to the card.
            error = DrawableFactory.createTintedDrawable(context, width, height, 2131231776)
        }

        // A click opens the video screen, tagged with the "events" source and this event's slug.
        val clickHandlerFactory = RecyclerViewTypedAdapter.OnItemClickListener.create<VideoLite> { item, view ->
            startActivity(ActivityLauncher.getVideoIntent(requireActivity(), item, "events", mTitleSlug))
        }

        val decorator: RecyclerViewTypedAdapter.ItemType<*, *> = PresenterDecorator(this, context)
        val itemDecorator: RecyclerViewTypedAdapter.ItemType<*, *> = VideoItemType(
                context,
                listener = clickHandlerFactory,
                itemLayout = R.layout.item_video_carousel_card,
                imageSize = imageSize,
                imageOptions = imageOptions
        )
        val itemProvider = BannerAdProvider(
                appContext, mTitleSlug
        )

        presenter = AdInterleavedAdapter(requireContext(), itemProvider, decorator, itemDecorator).apply {
            setItems(videos)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(recyclerView) {
            adapter = presenter

            // The divider drawable must resolve, or the non-null assertion throws while the view
            // is being set up.
            val divider = HorizontalDividerDecoration(getHostDrawable(2131231221)!!, resources.getDimensionPixelSize(R.dimen.margin_medium))
            addItemDecoration(divider)
        }
        showContent()
    }

    override fun reloadContent(text: Bundle?) {
    }

    override fun shouldRefresh(): Boolean {
        // Without an attached activity nothing is tracked and no refresh happens; otherwise the
        // screen view is logged each time.
        val activity = (getActivity() ?: return false)
        Analytics.Companion.trackScreen(activity, getString(2131952414, mTitleSlug))
        return true
    }

    override val emptyMessage: String
        get() = getString(R.string.empty_video_events)
}

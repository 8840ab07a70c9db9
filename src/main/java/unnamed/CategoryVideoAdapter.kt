/*
 * Shows ItemVideo entries as typed list rows. The constructor turns each optional argument into a
 * concrete value once, using the video vcr dimensions and default resources when it is missing.
 * Every VideoViewHolder that createViewHolder makes then gets those same values, so all rows share
 * one image size, card config, click handler, layout and set of day labels. bind only passes the
 * item on to its holder.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper.ItemVideo

/**
 * Adapter to display some videos
 */
class CategoryVideoAdapter (themedContext: Context,
                             maxItem: Int = 200,
                             clickListener: RecyclerViewTypedAdapter.OnItemClickHandler<ItemVideo>? = null,
                             @LayoutRes itemLayout: Int? = null,
                             imageSize: String? = null,
                             imageOptions: CardConfigs.CardConfig? = null) : RecyclerViewTypedAdapter.ItemType<ItemVideo, VideoViewHolder>(themedContext, maxItem) {

    private val imageSize: String
    private val imageOptions: CardConfigs.CardConfig
    private val clickListener: RecyclerViewTypedAdapter.OnItemClickHandler<ItemVideo>
    @LayoutRes private val itemLayout: Int
    private val yesterdayLabel: String
    private val todayLabel: String
    private val tomorrowLabel: String

    init {

        val resources = themedContext.resources
        val vcrWidth = resources.getDimensionPixelSize(R.dimen.video_vcr_width)
        val vcrHeight = resources.getDimensionPixelSize(R.dimen.video_vcr_height)
        // The default size string is the width and height in pixels joined by "x", so 320 and 180
        // give "320x180".
        this.imageSize = imageSize ?: vcrWidth.toString() + "x" + vcrHeight
        this.imageOptions = imageOptions ?: CardConfigs.newOptions().apply {
            height = vcrHeight
            width = vcrWidth
            // width and height are assigned earlier in the same apply block, so the tinted error
            // drawable is built at the vcr pixel size.
            error = DrawableFactory.createTintedDrawable(themedContext, width, height, R.drawable.video_vcr_placeholder_background)
        }

        // With no handler given, a click starts the intent from AppIntents.videoIntent, built from
        // the item's lite form, the string "video" and the item's title. The click position is
        // ignored.
        this.clickListener = clickListener ?: RecyclerViewTypedAdapter.OnItemClickHandler.create { item, position ->
            themedContext.startActivity(AppIntents.videoIntent(themedContext, item.convertToVideoLite(), "video", item.title))
        }
        this.itemLayout = itemLayout ?: R.layout.section_vcr_item_tv

        // The labels are read from resources once here and passed unchanged to every view holder.
        this.yesterdayLabel = resources.getString(R.string.common_yesterday)
        this.todayLabel = resources.getString(R.string.common_today)
        this.tomorrowLabel = resources.getString(R.string.common_tomorrow)

        CalendarFactory.getCalendarTimeZoned()
    }

    override fun bind(holder: VideoViewHolder, item: ItemVideo) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): VideoViewHolder
            = VideoViewHolder(inflater.inflate(itemLayout, parent, false), imageSize, imageOptions, clickListener, yesterdayLabel, todayLabel, tomorrowLabel)

    override fun getItemClass(): Class<ItemVideo> = ItemVideo::class.java
}

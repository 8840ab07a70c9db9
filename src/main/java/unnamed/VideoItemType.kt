/*
 * Decorates VideoLite rows by working out, once at construction, everything its holders share.
 * That covers the image size string, the card config with a tinted placeholder drawable, a default
 * click listener that opens the video, the row layout, localized yesterday/today/tomorrow labels
 * and a time-zoned Calendar. createViewHolder inflates the layout and hands the listener to each
 * new holder. bind forwards the item together with these shared values to the holder.
 */
package unnamed

import android.content.Context
import android.content.res.Resources
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import java.util.Calendar
import elleria.section.videos.library.model.gson.VideoLite

/**
 * viewType is passed to the base decorator, while itemLayout alone decides which layout is
 * inflated.
 */
class VideoItemType(
    themedContext: Context,
    viewType: Int = 200,
    listener: RecyclerViewTypedAdapter.OnItemClickListener<VideoLite>? = null,
    @LayoutRes itemLayout: Int? = null,
    imageSize: String? = null,
    imageOptions: CardConfigs.CardConfig? = null
) : RecyclerViewTypedAdapter.ItemDecorator<VideoLite, VideoLiteViewHolder>(themedContext, viewType) {

    private val imageSize: String
    private val imageOptions: CardConfigs.CardConfig
    private val listener: RecyclerViewTypedAdapter.OnItemClickListener<VideoLite>
    @LayoutRes
    private val itemLayout: Int
    private val yesterdayLabel: String
    private val todayLabel: String
    private val tomorrowLabel: String
    private val calendar: Calendar


    init {
        val resources: Resources = themedContext.resources
        val width: Int = resources.getDimensionPixelSize(R.dimen.base_element_width)
        val height: Int = resources.getDimensionPixelSize(R.dimen.base_element_height)
        // Defaults to the dimension resources in pixels. For example, a width of 320 and a height
        // of 180 give "320x180".
        this.imageSize = imageSize ?: "${width}x$height"
        // The default config uses the same size, so the error drawable matches the image slot.
        this.imageOptions = imageOptions ?: CardConfigs.newOptions().apply {
            this.height = height
            this.width = width
            error = DrawableFactory.createTintedDrawable(themedContext, this.width, this.height, R.drawable.shape_holder)
        }
        // The default click builds a video intent with the tag "video" and the item's title, then
        // starts it from themedContext.
        this.listener = listener ?: RecyclerViewTypedAdapter.OnItemClickListener.create<VideoLite> { data, _ ->
            val context: Context = themedContext
            ActivityLauncher.videoIntent(context, data, "video", data.title).apply {
                context.startActivity(this)
            }
        }
        this.itemLayout = itemLayout ?: R.layout.view_item_video
        this.yesterdayLabel = resources.getString(R.string.common_yesterday)
        this.todayLabel = resources.getString(R.string.common_today)
        this.tomorrowLabel = resources.getString(R.string.common_tomorrow)
        // Created once and shared by every holder this decorator binds.
        this.calendar = CalendarFactory.getCalendarTimeZoned()
    }

    override fun getItemClass(): Class<VideoLite> = VideoLite::class.java


    override fun bind(holder: VideoLiteViewHolder, item: VideoLite) {
        holder.bind(
            videoLite = item,
            imageSize = this.imageSize,
            imageOption = this.imageOptions,
            calendar = calendar,
            yesterday = yesterdayLabel,
            today = todayLabel,
            tomorrow = tomorrowLabel
        )
    }

    override fun createViewHolder(parent: ViewGroup): VideoLiteViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val inflate = inflater.inflate(itemLayout, parent, false)
        return VideoLiteViewHolder(inflate, listener)
    }
}

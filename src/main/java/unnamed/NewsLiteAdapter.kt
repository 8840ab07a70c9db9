/*
 * Adapts NewsLite items to NewsViewHolder inside a typed recycler adapter. The constructor
 * resolves the defaults once: image type, Picasso options, layout, click listener, the
 * yesterday/today/tomorrow labels and a time-zoned Calendar. bind then passes these same values to
 * each holder.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import java.util.Calendar
import elleria.section.news.library.model.NewsLite

class NewsLiteAdapter(
    themedContext: Context,
    itemType: Int = 500,
    onItemClickListener: RecyclerViewTypedAdapter.OnItemClickListener<NewsLite>? = null,
    imageSize: String? = null,
    layoutRes: Int? = null,
    imageType: String? = null,
    options: PicassoLoader.Options? = null
) : RecyclerViewTypedAdapter.ItemType<NewsLite, NewsViewHolder>(themedContext, itemType) {

    private val imageType: String
    private val options: PicassoLoader.Options
    private val layoutRes: Int
    private val onItemClickListener: RecyclerViewTypedAdapter.OnItemClickListener<NewsLite>
    private val strHeaderYesterday: String
    private val strHeaderToday: String
    private val strHeaderTomorrow: String
    private val calendar: Calendar

    init {
        var imageType = imageType
        var imageSize = imageSize
        var options = options
        val res = themedContext.resources
        val isLowEnd = DeviceUtils.isLowEndDevice(themedContext)
        // imageSize matters only when no imageType is given; it then defaults to "medium" on
        // low-end devices and "thumb" otherwise before resolveSmallImageSize maps it.
        if (imageType == null) {
            if (imageSize == null) {
                imageSize = if (isLowEnd) "medium" else "thumb"
            }
            imageType = PicassoLoader.resolveSmallImageSize(res, imageSize)
        }
        this.imageType = imageType
        if (options == null) {
            // Default options use the high-quality thumb dimension as width and the medium one as
            // height, with an error drawable of that same size.
            options = PicassoLoader.newOptions()
            options.width = res.getDimensionPixelSize(R.dimen.thumb_quality_high)
            options.height = res.getDimensionPixelSize(R.dimen.thumb_quality_medium)
            options.error = DrawableFactory.createThemedDrawable(
                themedContext,
                options.width, options.height, R.drawable.ic_error_white_48dp
            )
        }
        this.options = options
        this.layoutRes = if (layoutRes != null) layoutRes else R.layout.item_news_lite
        // Without a listener, a click opens the news detail for the item id through the themed
        // context.
        this.onItemClickListener = onItemClickListener
            ?: RecyclerViewTypedAdapter.OnItemClickListener.fromLambda<NewsLite> { data, _ ->
                themedContext.startActivity(
                    ActivityLauncher.createNewsDetailIntentForId(themedContext, data.id)
                )
            }
        this.strHeaderYesterday = res.getString(R.string.common_yesterday)
        this.strHeaderToday = res.getString(R.string.common_today)
        this.strHeaderTomorrow = res.getString(R.string.common_tomorrow)
        // A single Calendar instance is shared by every bind call.
        this.calendar = CalendarFactory.getCalendarTimeZoned()
    }

    override fun getItemClass(): Class<NewsLite> {
        return NewsLite::class.java
    }

    override fun createViewHolder(parent: ViewGroup): NewsViewHolder {
        val view: View = inflater.inflate(layoutRes, parent, false)
        return NewsViewHolder(view, onItemClickListener)
    }

    override fun bind(holder: NewsViewHolder, model: NewsLite) {
        holder.bind(
            model, imageType, options, calendar, strHeaderYesterday,
            strHeaderToday, strHeaderTomorrow
        )
    }
}

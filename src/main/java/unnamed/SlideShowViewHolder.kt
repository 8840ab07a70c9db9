/*
 * Fills a RecyclerView row from a SlideShowLite with its title, its image and, when the layout has
 * a date view, a publish date line. The day labels are read from resources once per holder. Each
 * bind resets click handling and content, so the holder can be reused. onRecycled calls clear on
 * the image view before the holder is reused.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R
import elleria.section.slideshow.library.model.SlideShowLite

class SlideShowViewHolder(
    v: View,
    slideShowListener: AutoPromoActions.ClickHandlerFactory<SlideShowLite>?,
    private val optionImages: CardConfigs.CardConfig,
    private val imageSize: String
) : RecyclerView.ViewHolder(v), RecyclerViewTypedAdapter.Recyclable {

    val slideShowListener: AutoPromoActions.ClickHandlerFactory<SlideShowLite>? = slideShowListener
    private var titleView: TextView
    private var imageView: ImageView

    /**
     * Read once at construction so that each bind can pass them to DateFormatter without another
     * resource lookup.
     */
    private val yesterdayLabel = v.context.getString(R.string.common_yesterday)
    private val todayLabel = v.context.getString(R.string.common_today)
    private val tomorrowLabel = v.context.getString(R.string.common_tomorrow)
    /**
     * Nullable because a layout may lack this view; bind then skips all date formatting.
     */
    private val dateView: TextView? = v.findViewById(R.id.textview_date)

    init {
        titleView = v.findViewById(R.id.title)
        imageView = v.findViewById(R.id.image)

    }

    fun bind(slideshowList: SlideShowLite) {
        // The listener is fixed for the life of the holder, so a holder built without one always
        // clears the row's click listener.
        if (slideShowListener != null) {
            itemView.setOnClickListener { view -> notifyClick(this@SlideShowViewHolder, slideshowList, view) }
        } else {
            itemView.setOnClickListener(null)
        }

        titleView.text = slideshowList.title
        imageView.contentDescription = slideshowList.title
        // A URL template takes precedence over urlImage; it is sized with imageSize, and "top" is
        // passed as the second argument.
        if (slideshowList.urlTemplate != null) imageView.loadUrlWithPlaceholder(
            slideshowList.urlTemplate?.exactSize(
                imageSize,
                "top"
            ), optionImages
        ) else {
            imageView.loadUrlWithPlaceholder(
                slideshowList.urlImage,
                optionImages
            )
        }

        if (dateView != null) {
            // datePublish is multiplied by 1000 to turn seconds into milliseconds, so 90 becomes
            // 90000.
            val date = DateFormatter.getDateFormatted(
                slideshowList.datePublish * 1000L,
                yesterdayLabel,
                todayLabel,
                tomorrowLabel,
                "EEEE d MMMM"
            )

            val prettyDate = StringUtils.fromHtml(date)
            val prettyTime = DateFormatter.getDateFormatted(slideshowList.datePublish * 1000L, "HH:mm")

            dateView.text = dateView.context.getString(R.string.slideshows_date_and_time, prettyDate, prettyTime)
        }
    }

    override fun onRecycled() {
        imageView.clear()
    }

    private fun notifyClick(holder: SlideShowViewHolder, slideshowList: SlideShowLite, view: View) {


        // The !! holds because bind attaches this handler only when the listener is non-null; null
        // is passed as the second argument.
        holder.slideShowListener!!.onItemClick(slideshowList, null)

    }

}

package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R
import elleria.section.slideshow.library.model.SlideShowLite

class SlideshowViewHolder(v: View, private val imageOptions: PicassoLoader.Options) :
    RecyclerView.ViewHolder(v), RecyclerViewTypedAdapter.Recyclable {

    /**
     * Resolved once per holder and passed to the formatter for relative day names.
     */
    private val yesterdayLabel = v.context.getString(R.string.common_yesterday)
    private val todayLabel = v.context.getString(R.string.common_today)
    private val tomorrowLabel = v.context.getString(R.string.common_tomorrow)
    private val titleView: TextView = v.findViewById(R.id.title)
    private val dateView: TextView? = v.findViewById(R.id.textview_date)
    private val imageView: ImageView = v.findViewById(R.id.image)

    fun bind(slideshowList: SlideShowLite) {
        titleView.text = slideshowList.getTitle()
        imageView.contentDescription = slideshowList.getTitle()

        loadUrlWithPlaceholder(imageView, slideshowList.getUrlImage(), imageOptions)

        // Not every layout has a date view; without one the date is skipped.
        if (dateView != null) {
            // Publish date is in seconds; for example 60 becomes 60000 milliseconds.
            val date = DateFormatter.getDateFormatted(
                slideshowList.getDatePublish() * 1000L,
                yesterdayLabel,
                todayLabel,
                tomorrowLabel,
                "EEEE d MMMM"
            )

            // The day text is converted from HTML before being inserted into the string.
            val prettyDate = StringUtils.fromHtml(date)
            val prettyTime = DateFormatter.getDateFormatted(slideshowList.getDatePublish() * 1000L, "HH:mm")

            dateView.text = dateView.context.getString(R.string.slideshows_date_and_time, prettyDate, prettyTime)
        }
    }

    override fun onRecycled() {
        // Clears the image so a reused holder does not show the previous slideshow.
        clear(imageView)
    }
}

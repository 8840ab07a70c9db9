/*
 * Binds a NewsLite into a news row. The date, lead and live badge views are optional in the layout
 * and are skipped when absent. Because the holder is reused, bind sets or clears every view it
 * touches, and recycle clears the image.
 */
package unnamed

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.text.HtmlCompat
import java.util.Calendar
import elleria.section.news.library.model.NewsLite

class NewsViewHolder(view: View, private val listener: RecyclerViewTypedAdapter.OnItemClickListener<NewsLite>?) : RecyclerView.ViewHolder(view), RecyclerViewTypedAdapter.Recyclable {
    private val title: TextView = view.findViewById(R.id.title)
    private val publishedText: TextView? = view.findViewById(R.id.date)
    private val lead: TextView? = view.findViewById(R.id.desc)
    private val image: ImageView = view.findViewById(R.id.image)
    private val liveBadge: View? = view.findViewById(R.id.picto_isLive)

    fun bind(newsLite: NewsLite, imageSize: String, imageOptions: PicassoLoader.Options?, calendar: Calendar, yesterday: String, today: String, tomorrow: String) {
        // Without a listener the click handler is cleared, so a reused row keeps no click from the
        // previous item.
        listener?.let { iL ->
            itemView.setOnClickListener { iL.onItemClick(newsLite, image) }
        }
                ?: itemView.setOnClickListener(null)

        if (newsLite.isLive()) {
            liveBadge?.show()
        } else {
            liveBadge?.hide()
        }

        title.text = newsLite.title

        publishedText?.run {
            val date = newsLite.publishedAt
            if (date == null) {
                text = null
                return@run
            }

            // Overwrites the caller's shared calendar with this date before formatting relative to
            // it.
            calendar.time = date

            val timeFmt = DateFormatter.getDateFormatted(date, "HH:mm")
            val dateFmt = DateFormatter.getDateFormatted(calendar, calendar.timeInMillis, yesterday, today, tomorrow, "d MMMM yyyy")

            text = context.getString(R.string.news_date_published, dateFmt, timeFmt)
        }

        lead?.run {
            // The lead shows only on large screens and only when non-empty, and is parsed as
            // compact HTML.
            if (ConnectivityUtils.isLargeScreen(itemView.context) && !TextUtils.isEmpty(newsLite.lead)) {
                visibility = View.VISIBLE
                text = newsLite.lead?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }
            } else {
                visibility = View.GONE
            }
        }

        // Requests the image sized to imageSize and anchored at the top.
        image.loadUrlWithPlaceholder(newsLite.image?.exactSize(imageSize, "top"), imageOptions)
    }

    override fun recycle() {
        image.clear()
    }
}

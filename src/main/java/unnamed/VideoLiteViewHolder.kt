/*
 * Holds the views of one video list row and fills them in bind: title and image description, an
 * optional date line, the image thumbnail, and click forwarding to the listener.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R
import java.util.Calendar
import elleria.section.videos.library.model.gson.VideoLite

class VideoLiteViewHolder(v: View, private val listener: RecyclerViewTypedAdapter.OnItemClickListener<VideoLite>?): RecyclerView.ViewHolder(v)
{
    private var titleTextView: TextView = v.findViewById(R.id.title)

    /**
     * Nullable because the layout may not contain this view, and the date line is then skipped.
     */
    private var dateTextView: TextView? = v.findViewById(2131427866)

    private var imageView: ImageView = v.findViewById(R.id.image)

    fun bind(videoLite: VideoLite, imageSize: String, imageOption: CardConfigs.CardConfig, calendar: Calendar, yesterday: String, today: String, tomorrow: String)
    {
        // A null listener clears the click handler, because a recycled row may still carry the
        // previous item's handler.
        if (listener != null) itemView.setOnClickListener { listener.onItemClick(videoLite, null) } else itemView.setOnClickListener(null)
        titleTextView.setText(videoLite.title)
        imageView.setContentDescription(videoLite.title)
        dateTextView?.let {
            val context = it.context
            // Timestamp is multiplied by 1000, treating it as seconds and converting to the
            // milliseconds the formatter receives.
            val date: String = DateFormatter.getDateFormatted(calendar, videoLite.Timestamp * 1000, yesterday, today, tomorrow, "d MMMM yyyy")
            val hour: String = DateFormatter.getDateFormatted(videoLite.Timestamp * 1000, "HH:mm")
            it.text = context.getString(2131953206, StringUtils.toDisplayText(date), hour)
        }
        val image = videoLite.Image
        imageView.loadUrlWithPlaceholder(if (image != null) image.exactSizeForJava(imageSize, "top") else null, imageOption)
    }
}

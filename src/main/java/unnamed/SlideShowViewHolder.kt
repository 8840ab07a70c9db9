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
) : RecyclerView.ViewHolder(v) {

    val slideShowListener: AutoPromoActions.ClickHandlerFactory<SlideShowLite>? = slideShowListener
    private var titleView: TextView
    private var imageView: ImageView

    init {
        titleView = v.findViewById(R.id.title)
        imageView = v.findViewById(R.id.image)

    }

    fun bind(slideshowList: SlideShowLite) {
        if (slideShowListener != null) {
            // Holders are recycled, so clearing the listener stops a previous item's click handler
            // surviving this bind.
            itemView.setOnClickListener { view -> notifyClick(this@SlideShowViewHolder, slideshowList, view) }
        } else {
            itemView.setOnClickListener(null)
        }

        titleView.text = slideshowList.title
        imageView.contentDescription = slideshowList.title
        // A template URL wins, sized to imageSize; otherwise urlImage is loaded.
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
    }

    private fun notifyClick(holder: SlideShowViewHolder, slideshowList: SlideShowLite, view: View) {


        // Only reached from the handler set when the val listener was non-null.
        holder.slideShowListener!!.onItemClick(slideshowList, null)

    }

}

/*
 * A RecyclerView row that shows one people-slideshow picture and reports taps on the whole row to
 * an optional click handler. bind wires the tap and starts the image load, and onRecycled cancels
 * that load before the row is reused.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R
import elleria.section.news.library.model.PeopleSlideshowPicture

class PeopleSlideshowViewHolder(
    v: View,
    private val pictureListener: AutoPromoActions.ClickHandlerFactory<PeopleSlideshowPicture>?
) : RecyclerView.ViewHolder(v), AutoPromoActions.ViewHolderBinder {

    private val imageView: ImageView = v.findViewById(R.id.image)

    fun bind(picture: PeopleSlideshowPicture, imageSize: String, imageOptions: PicassoLoader.Options) {
        // The position is read at tap time rather than at bind time, so it follows later moves of
        // the row in the adapter.
        itemView.setOnClickListener {
            if (pictureListener != null) {
                pictureListener.onItemClick(picture, getAdapterPosition())
            }
        }
        // A picture with no image gives a null URL, which is passed on to the loader as is.
        val imageURL = picture.image?.exactSize(imageSize, "top")
        imageView.loadUrlWithPlaceholder(imageURL, imageOptions)
    }

    /**
     * Cancelling first stops a late load for the old picture from landing in the reused view.
     */
    override fun onRecycled() {
        PicassoLoader.cancelImageView(imageView)
        imageView.setImageDrawable(null)
    }
}

/*
 * Binds a ChannelGroup into a RecyclerView row. It loads the group's image as a PNG scaled to
 * imageSize, sets the title as both visible text and the logo's content description, and forwards
 * row clicks with the item and row view. One load listener per holder fades the title out when the
 * logo arrives and back in on failure. recycle clears the image and the click listener so a reused
 * row keeps no stale item.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R

internal class ImageItemViewHolder(itemView: View, private val imageSize: Int, private val imageOptions: PicassoLoader.Options, private val itemClickListener: RecyclerViewTypedAdapter.OnItemClickListener<ChannelGroup>) : RecyclerView.ViewHolder(itemView), RecyclerViewTypedAdapter.Recyclable {

    private val logoView = itemView.findViewById<ImageView>(R.id.image)
    private val titleView = itemView.findViewById<TextView>(2131428170)

    // Hides the title once the logo is shown, shows it again when loading fails
    private val imageListener = object : PicassoLoader.LoadListener() {

        // Set on a successful load and cleared on failure, so later loads don't replay the fade-out.
        private var titleHidden: Boolean = false

        override fun onFailure() {
            titleHidden = false
            titleView.animate().alpha(1f).setDuration(400).start()
        }

        override fun onLoaded(view: ImageView?, bitmap: Bitmap?) {
            if (!titleHidden) {
                titleHidden = true
                // The fade-out runs only on the first success since construction or since the last
                // failure.
                titleView.animate().alpha(0f).setDuration(200).start()
            }
        }
    }


    fun bind(item: ChannelGroup) {
        // A null image gives a null URL, which the loader gets as is.
        logoView.loadUrlWithOptions(item.image?.scaleToWidth(imageSize, format = "png"), listener = imageListener, options = imageOptions)
        titleView.text = item.title
        logoView.contentDescription = item.title
        itemView.setOnClickListener { itemClickListener.onItemClick(item, itemView) }
    }


    override fun recycle() {
        logoView.clear()
        itemView.setOnClickListener(null)
    }
}

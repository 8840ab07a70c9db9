/*
 * Lists channel logos in a RecyclerView, one holder per ChannelLite. Each bind wires the item
 * click to the adapter's click listener, shows the name placeholder, then loads the channel's
 * image URL sized to the thumb dimension. The load listener hides the placeholder on success and
 * shows it again on failure. Recycling clears the logo view.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R
import elleria.library.model.gson.channel.ChannelLite
import unnamed.CardConfigs

class ChannelLogoAdapter(context: Context) : ListAdapterBase<ChannelLite>(context) {

    /**
     * Thumb size read from resources and applied to every image URL through exactSize.
     */
    private val imageDirectory = CardConfigs.getThumbSize(context.getResources())
    private val imageOptions = CardConfigs.optionsFromDimen(context.getResources(), R.dimen.scale)

    override fun getItemId(position: Int): Long {
        val channel = getItem(position)
        return channel.id.toLong()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder returns a ChannelViewHolder for every view
        // type.
        val channelHolder = holder as ChannelViewHolder
        val channelLite = getItem(position)

        channelHolder.bind(channelLite)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ChannelViewHolder(mInflater.inflate(R.layout.item_channel_logo, parent, false))
    }

    inner class ChannelViewHolder(view: View) : RecyclerView.ViewHolder(view), AutoPromoActions.ViewHolderBinder {

        private val logoView: ImageView = view.findViewById(R.id.image)
        private val placeholderView: TextView = view.findViewById(R.id.placeholder)

        fun bind(channel: ChannelLite) {
            // Set on every bind so a recycled holder never keeps another channel's click.
            itemView.setOnClickListener(
                View.OnClickListener { mItemClickListener.onItemClick(channel, null) }
            )

            ViewUtils.show(placeholderView)

            val imageUrl = channel.getImageDarkIfNeedeed(itemView.context, false)
            val imageOptions = this@ChannelLogoAdapter.imageOptions

            // When getImageDarkIfNeedeed returns null, null is passed on instead of a sized URL.
            loadUrlWithOptions(logoView, imageUrl?.let { it.exactSize(imageDirectory) }, object : CardConfigs.ImageLoadListener() {
                override fun onLoaded(imageView: ImageView?, bitmap: Bitmap?) {
                    ViewUtils.hide(placeholderView)
                }

                override fun onFailure() {
                    ViewUtils.show(placeholderView)
                }
            }, imageOptions)

            // The name doubles as accessibility text and as the placeholder label shown until a
            // logo loads.
            logoView.contentDescription = channel.name
            placeholderView.text = channel.name
        }

        override fun onRecycled() {
            clear(logoView)
        }
    }
}

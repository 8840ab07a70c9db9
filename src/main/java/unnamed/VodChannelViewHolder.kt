/*
 * Binds one VOD provider to a card: tapping it reports the provider to the listener, and its
 * channel image is loaded at the requested size. recycle clears the image, so a reused holder does
 * not show the previous channel.
 */
package unnamed

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import elleria.section.replay.library.model.gson.VodProviderLite

class VodChannelViewHolder(view: View, private val imageFormat: String?, private val imageOptionsChannel: CardConfigs.CardConfig, private val onItemClickListener: RecyclerViewTypedAdapter.OnItemClickListener<VodProviderLite>) : RecyclerView.ViewHolder(view), RecyclerViewTypedAdapter.Recyclable {
    private var channelImage: ImageView = view.findViewById(R.id.channel)

    fun bind(channel: VodProviderLite) {
        // The listener is set again on each bind so that it reports the provider currently bound.
        super.itemView.setOnClickListener {
            onItemClickListener.onItemClick(channel, null as Any?)
        }

        // A provider with no channel passes a null URL. A null format is replaced with an empty
        // string before it is passed to exactSizeForJava.
        channelImage.loadUrlWithPlaceholder(
            channel.channel?.getImageDarkIfNeedeed(itemView.context, false)?.exactSizeForJava(imageFormat ?: ""),
            imageOptionsChannel
        )
    }

    override fun recycle() {
        channelImage.clear()
    }
}

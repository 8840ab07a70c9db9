/*
 * Row holder for a video category: bind wires the row click to the factory's listener and loads a
 * channel-sized thumbnail into the image, and onRecycled clears that image when the row is
 * recycled.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telsanex.common.core.images.PrismaResizer
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper

class VideoCategoryViewHolder(itemView: View,
                              private val channelCode: String?,
                              private val imageOptionsChannel: CardConfigs.CardConfig,
                              private val onItemClickListener: AutoPromoActions.ClickHandlerFactory<VideoCategoriesWrapper.ItemCategory?>) :
    RecyclerView.ViewHolder(itemView), AutoPromoActions.ViewHolderBinder {

    private fun onCategoryClicked(videoCategory: VideoCategoriesWrapper.ItemCategory?) {
        // The second argument is always null for category clicks.
        onItemClickListener.onItemClick(videoCategory, null)
    }

    fun bind(videoCategory: VideoCategoriesWrapper.ItemCategory) {
        itemView.setOnClickListener { onCategoryClicked(videoCategory) }
        // A null channel code is passed on as an empty string.
        val url = videoCategory.getThumbnail().exactSizeForJava(channelCode ?: "")
        categoryImage.loadUrlWithPlaceholder(url, imageOptionsChannel)
    }

    override fun onRecycled() {
        categoryImage.clear()
    }

    private val categoryImage: ImageView = itemView.findViewById(2131427718)

}

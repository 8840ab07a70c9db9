/*
 * Binds TwoItemsHeader items to TwoItemViewHolder rows and hands each holder the click listener
 * for its news items. Image size and loading options are computed once in init and reused by each
 * bind.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup

internal class TwoItemBinder(themedContext: Context,
                             layoutId: Int = 502,
                             private val clickListener: RecyclerViewTypedAdapter.OnItemClickListener<NewsItem>)
    : RecyclerViewTypedAdapter.ItemType<TwoItemsHeader, TwoItemViewHolder>(themedContext, layoutId) {

    private val options: PicassoLoader.Options
    private val imageSize: String

    init {
        val resources = themedContext.resources

        val isLargeScreen = ConnectivityUtils.isLargeScreen(themedContext)

        // Large screens ask for the large small-image size; all other screens ask for medium.
        imageSize = PicassoLoader.resolveSmallImageSize(resources, if (isLargeScreen) "large" else "medium")

        options = PicassoLoader.newOptions().apply {
            width = resources.getDimensionPixelSize(R.dimen.default_image_width_small)
            height = resources.getDimensionPixelSize(R.dimen.default_image_height_small)
            // The error drawable uses the same small-image width and height as the loaded image.
            error = DrawableFactory.createThemedDrawable(themedContext, width, height, R.drawable.ic_no_image)
        }
    }

    override fun getItemClass(): Class<TwoItemsHeader> {
        return TwoItemsHeader::class.java
    }

    override fun createViewHolder(parent: ViewGroup): TwoItemViewHolder {
        val view = inflater.inflate(R.layout.item_two_items, parent, false)
        // Each new holder gets the listener passed to the constructor.
        return TwoItemViewHolder(view, clickListener)
    }

    override fun bind(holder: TwoItemViewHolder, item: TwoItemsHeader) {
        holder.bindItem(item, imageSize, options)
    }
}

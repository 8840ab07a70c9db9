/*
 * Adapter delegate for video category items. init reads one dimension once and derives from it a
 * square size string and image options. These are shared by every view holder, together with a
 * click handler that opens an activity for the tapped category. bind only forwards the item to the
 * holder.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import elleria.section.videos.library.model.gson.graphql.VideoCategoriesWrapper.ItemCategory
import unnamed.CardConfigs.CardConfig
import unnamed.AutoPromoActions.ClickHandlerFactory
import unnamed.RecyclerViewTypedAdapter.ItemDecorator

class VideoCategoryAdapter(themedContext: Context, sectionId: Int = 501) :
    ItemDecorator<ItemCategory, VideoCategoryViewHolder>(themedContext, sectionId) {

    /**
     * Null items are ignored; otherwise the intent carries the category's id and title.
     */
    private val itemSource: ClickHandlerFactory<ItemCategory?> = ClickHandlerFactory.create { item: ItemCategory?, _ ->
        if (item != null) themedContext.startActivity(ActivityLauncher.createIntent(themedContext, item.id, item.title))
    }
    private val sizeSpec: String
    private val imageOptions: CardConfig

    init {
        val dim = themedContext.resources.getDimensionPixelSize(2131166428)
        // This builds a square spec; for example, a 120-pixel dimension gives "120x120".
        sizeSpec = "${dim}x$dim"
        imageOptions = CardConfigs.newOptions().run {
            width = dim
            height = dim
            // The error drawable uses the same width and height as the image, so a failed load
            // keeps the same size.
            error = DrawableFactory.createTintedDrawable(themedContext, width, height, 2131231776)
            this
        }
    }

    override fun bind(holder: VideoCategoryViewHolder, item: ItemCategory) {
        holder.bind(item)
    }

    override fun getItemClass(): Class<ItemCategory> = ItemCategory::class.java

    /**
     * Every holder receives the same sizeSpec, options and handler instances created once by this
     * adapter.
     */
    override fun createViewHolder(parent: ViewGroup) = VideoCategoryViewHolder(
        inflater.inflate(2131624356, parent, false),
        sizeSpec,
        imageOptions,
        itemSource
    )
}

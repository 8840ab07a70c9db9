/*
 * Item decorator for people slideshow pictures, registered under view type 504 by default. The
 * image size format and load options are computed once in the constructor from the themed
 * context's resources. They are then passed to every view holder bind, while clicks go through the
 * supplied handler factory.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import elleria.section.news.library.model.PeopleSlideshowPicture

class PeopleSlideshowStripAdapter(themedContext: Context, viewType: Int = 504, private val itemClickListener: AutoPromoActions.ClickHandlerFactory<PeopleSlideshowPicture>) : AutoPromoActions.ItemDecorator<PeopleSlideshowPicture, PeopleSlideshowViewHolder>(themedContext, viewType) {
    override val itemClass = PeopleSlideshowPicture::class.java
    private val imageFormat: String
    private val imageOptions: PicassoLoader.Options

    init {
        val resources = themedContext.resources
        imageFormat = PicassoLoader.resolveLargeImageSize(
            resources,
            "medium"
        )

        imageOptions = PicassoLoader.newOptions().apply {
            width = resources.getDimensionPixelSize(R.dimen.people_slideshow_item_width)
            height = resources.getDimensionPixelSize(R.dimen.people_slideshow_item_height)
            // The error placeholder is drawn at the item's own width and height, so a failed load
            // keeps the cell size.
            error = DrawableFactory.createThemedDrawable(themedContext, width, height, R.drawable.people_slideshow_placeholderable)
        }
    }

    override fun createViewHolder(parent: ViewGroup): PeopleSlideshowViewHolder {
        val rootView = inflater.inflate(R.layout.people_slideshow_item, parent, false)
        return PeopleSlideshowViewHolder(rootView, itemClickListener)
    }

    override fun bind(holder: PeopleSlideshowViewHolder, item: PeopleSlideshowPicture) {
        holder.bind(item, imageFormat, imageOptions)
    }
}

/*
 * Shows a ProgramList as a SnappingRecyclerView of large video thumbnails. The init block works
 * out the image dimensions once, from the screen width, the tablet state and a ratio dimen. It
 * then builds a single CategoryVideoAdapter that every holder from createViewHolder shares, and
 * bind passes each item to its holder.
 */
package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import unnamed.CardConfigs

class LargeTileAdapter(themedContext: Context, layoutId: Int = 500) : RecyclerViewTypedAdapter.ItemType<ProgramList, VideoTypeViewHolder>(themedContext, layoutId) {

    private val tileModel: CategoryVideoAdapter

    init {
        val imageSize = CardConfigs.resolveImageSize(themedContext.resources, "large")
        val imageOptions = CardConfigs.newOptions()
        val resources = themedContext.resources
        imageOptions.width = resources.displayMetrics.widthPixels
        if (ConnectivityUtils.isTablet(themedContext)) {
            // On tablets the width shrinks by two fifths, with integer division done first; for
            // example, 1000 px becomes 1000 - 200 * 2 = 600.
            imageOptions.width -= imageOptions.width / 5 * 2
        }
        val outValue = TypedValue()
        resources.getValue(R.dimen.tile_videos_large_ratio, outValue, true)
        val ratio = outValue.float
        // The height is the width divided by the ratio, truncated, minus 30 dp in pixels; for
        // example, width 600 with ratio 1.5 gives 400 minus 30 dp.
        imageOptions.height = (imageOptions.width / ratio).toInt() - DimensionUtils.dpToPx(resources, 30)
        imageOptions.placeholderRes = 48
        // The error drawable matches the computed size, and its resource depends on whether the
        // dark theme is active.
        imageOptions.error = DrawableFactory.createTintedDrawable(
                themedContext,
                imageOptions.width,
                imageOptions.height,
                if (ConnectivityUtils.isDarkTheme(themedContext)) R.drawable.rounded_copy_dark else R.drawable.rounded_copy
        )
        // Created once here, so all rows reuse the same image sizing and options.
        tileModel = CategoryVideoAdapter(
                themedContext,
                itemLayout = R.layout.item_videos_large_thumb,
                imageSize = imageSize,
                imageOptions = imageOptions
        )
    }

    override fun getItemClass(): Class<ProgramList> {
        return ProgramList::class.java
    }

    override fun bind(holder: VideoTypeViewHolder, item: ProgramList) {
        holder.bindPrograms(item)
    }

    override fun createViewHolder(parent: ViewGroup): VideoTypeViewHolder {
        return VideoTypeViewHolder(SnappingRecyclerView(parent.context), tileModel)
    }
}

/*
 * Adapter item type, view type 403 by default, that renders a ProgramReplayList through a
 * PosterViewHolder. The constructor works out the image options once, from the screen width, the
 * tablet check, the program_ratio dimension and the theme. It packs those options into a single
 * ReplayProgramAdapter, and every view holder created afterwards shares that instance.
 */
package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup

class PosterGridDelegate
    (
    themedContext: Context,
    viewType: Int = 403
) : RecyclerViewTypedAdapter.ItemType<ProgramReplayList, PosterViewHolder>(themedContext, viewType) {

    private val cardStyle: ReplayProgramAdapter

    init {
        val imageSize = PicassoLoader.resolveImageSize(
            themedContext.getResources(),
            "large"
        )
        val options = PicassoLoader.newOptions()
        // Starts at the full screen width. On tablets the next step removes two fifths using
        // integer division, so 1000 px becomes 1000 - 2*200 = 600.
        options.width = themedContext.getResources().getDisplayMetrics().widthPixels
        // narrower images on tablets
        if (ConnectivityUtils.isTablet(themedContext)) options.width =
            options.width - 2 * (options.width / 5)

        val value: TypedValue = TypedValue()
        themedContext.getResources().getValue(R.dimen.program_ratio, value, true)
        // Height is the width divided by the program_ratio float, truncated to an int, minus 30 dp
        // converted to pixels.
        options.height = ((options.width / value.getFloat()).toInt()
                - DimensionUtils.dpToPx(themedContext.getResources(), 30))

        options.placeholderRes = 48
        options.error = DrawableFactory.createTintedDrawable(
            themedContext,
            options.width,
            options.height,
            if (ConnectivityUtils.isDarkTheme(themedContext)) R.drawable.bg_placeholder else R.drawable.bg_error_placeholder
        )
        // set options and image size to the item created
        cardStyle = ReplayProgramAdapter(
            themedContext,
            itemLayout = R.layout.view_top_program_item,
            sizeName = imageSize,
            imageOptions = options
        )
    }

    override fun bindViewHolder(holder: PosterViewHolder, item: ProgramReplayList) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): PosterViewHolder {
        // Every holder receives the same cardStyle, so the sizes computed in init apply to all
        // items.
        return PosterViewHolder(SnappingRecyclerView(parent.getContext()), cardStyle)
    }

    override fun getItemClass(): Class<ProgramReplayList> = ProgramReplayList::class.java

}

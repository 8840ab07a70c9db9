/*
 * Shows ProgramReplay items in a typed recycler adapter: each row is inflated from a layout and
 * bound through ReplayProgramViewHolder, which receives the image size name, image options and
 * click handler chosen once at construction. Each optional constructor argument falls back to a
 * default taken from the themed context's resources.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup

import elleria.library.model.gson.program.ProgramLite
import elleria.section.replay.library.model.gson.ProgramReplay

class ReplayProgramAdapter constructor(themedContext: Context, spanSize: Int = 400, itemLayout: Int? = null, sizeName: String? = null,
                                       imageOptions: PicassoLoader.Options? = null) : RecyclerViewTypedAdapter.ItemType<ProgramReplay, ReplayProgramViewHolder>(themedContext, spanSize) {
    private val sizeName: String
    private val itemLayout: Int
    private val actionHandler: RecyclerViewTypedAdapter.OnItemClickListener<ProgramLite>
    private val imageOptions: PicassoLoader.Options

    init {
        val res = themedContext.resources
        this.sizeName = sizeName ?: PicassoLoader.resolveImageSize(res, "large")
        // Default options size images to the large program thumbnail dimensions, and the error
        // drawable is built with that same width and height.
        this.imageOptions = imageOptions ?: PicassoLoader.newOptions().apply {
            width = res.getDimensionPixelSize(R.dimen.program_header_thumb_width_large)
            height = res.getDimensionPixelSize(R.dimen.program_header_thumb_height_large)
            error = DrawableFactory.createTintedDrawable(themedContext, width, height, R.drawable.ic_replay_default)
        }
        // A click opens the replay dialog only when the item has both a channel name and a
        // catch-up URL; the context must be a BaseActivity for the cast to succeed.
        this.actionHandler = RecyclerViewTypedAdapter.OnItemClickListener.create { data, _ ->
            if (data.Channel?.name != null && data.CatchupUrl != null) {
                (themedContext as BaseActivity).showDialog(
                        ReplayDialogFragment.FACTORY.newInstance(data.Title, data.Channel.name ?: "", data.CatchupUrl!!)
                )
            }
        }
        this.itemLayout = itemLayout ?: R.layout.row_program_small2
    }

    override fun getItemClass(): Class<ProgramReplay> = ProgramReplay::class.java

    override fun createViewHolder(parent: ViewGroup): ReplayProgramViewHolder {
        return ReplayProgramViewHolder(inflater.inflate(itemLayout, parent, false), sizeName, imageOptions, actionHandler)
    }

    override fun bind(holder: ReplayProgramViewHolder, item: ProgramReplay) {
        holder.bind(item)
    }

}

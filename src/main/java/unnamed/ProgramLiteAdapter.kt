/*
 * Adapter piece that turns ProgramLite items into card_program_lite view holders inside a
 * RecyclerViewTypedAdapter. Image sizes and card options are worked out once from resources when
 * it is built and shared by every holder it creates.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import java.util.Calendar
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.program.ProgramLite
import unnamed.RecyclerViewTypedAdapter.ItemDecorator
import unnamed.RecyclerViewTypedAdapter.OnItemClickListener
import unnamed.CardConfigs.CardConfig

class ProgramLiteAdapter(themedContext: Context, layoutRes: Int = 1, private var itemListener: OnItemClickListener<ProgramLite>?) : ItemDecorator<ProgramLite, BaseViewHolder>(themedContext, layoutRes) {

    /** The rows of one channel's programs (ProgramListFragment), of the first view type. */
    constructor(themedContext: Context, itemListener: OnItemClickListener<ProgramLite>?) : this(themedContext, 1, itemListener)

    /**
     * Read once at construction, so a later change in channel count is not seen until a new
     * adapter is built.
     */
    private val columnCount: Int = BaseAccountManager.getInstance().getChannelCount(themedContext)
    /**
     * One Calendar instance is handed to every holder, so holders share it rather than each making
     * their own.
     */
    private val calendar: Calendar = Calendar.getInstance()
    private val imageSize: String = CardConfigs.getThumbSize(themedContext.resources)
    private val imageOptions: CardConfig = CardConfigs.optionsFromDimen(themedContext.resources, R.dimen.card_content_face2face_image_height)
    private val thumbKey: String = CardConfigs.resolveSizeForDensityLow(themedContext.resources, "thumb")
    private val placeholderOptions: CardConfig = CardConfigs.buildOptionsWithDefaults(
        context = themedContext,
        placeholderRes = R.drawable.placeholder_new,
        scaleType = 3,
        width = 2131166200,
        height = 2131166199
    )

    /**
     * The listener may be null; it is the one passed to the constructor.
     */
    override fun getClickListener() = itemListener

    override fun bind(holder: BaseViewHolder, item: ProgramLite) {
        // Each bind passes the column count fixed at construction.
        holder.bind(item, columnCount)

    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val view =  inflater.inflate(R.layout.card_program_lite, parent, false)
        return ProgramLiteViewHolder(
            view = view,
            calendar = calendar,
            thumbKey = thumbKey,
            imageSize = imageSize,
            imageOptions = placeholderOptions,
            itemPlaceholderOptions = imageOptions
        )

    }

    /**
     * Names ProgramLite as the item class that this decorator handles.
     */
    override fun getItemClass() = ProgramLite::class.java

}

package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import elleria.section.vod.library.model.gson.VODProgram

/**
 * Shows VOD programs, capped at maxItems (300 unless given). The caller picks the card layout and
 * image settings.
 */
internal class VodProgramAdapter(
    themedContext: Context,
    maxItems: Int = 300,
    private val layoutItem: Int,
    private val imageSize: String,
    private val imageOptions: CardConfigs.CardConfig,
    private val vodProvider: VodProvider
) : AutoPromoActions.ItemDecorator<VODProgram, VodProgramViewHolder>(themedContext, maxItems) {
    private var onItemClickListener: AutoPromoActions.ClickHandlerFactory<VODProgram>
    override val clickListener: AutoPromoActions.ClickHandlerFactory<VODProgram>
        get() = onItemClickListener

    override fun bind(holder: VodProgramViewHolder, item: VODProgram) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): VodProgramViewHolder {
        val view: View = inflater.inflate(layoutItem, parent, false)
        return VodProgramViewHolder(view, imageSize, imageOptions, vodProvider)
    }

    override val itemClass: Class<VODProgram>
        get() = VODProgram::class.java

    /**
     * A click opens the detail dialog for the program's title only when the themed context is a
     * BaseActivity. Otherwise the click does nothing.
     */
    init {
        onItemClickListener = AutoPromoActions.ClickHandlerFactory.create { e: VODProgram, holder: Any? ->
                val ctx: BaseActivity? = if (themedContext is BaseActivity) themedContext else null
                if (ctx != null) {
                    ctx.showDialog(VodDetailDialog.create(vodProvider, e.Title))
                }
        }
    }
}

/*
 * Item decorator that binds VODProgram items into VodProgramViewHolder rows using a
 * caller-supplied layout, thumbnail size, card options and provider. Clicking an item opens a
 * detail dialog built from the provider and the program title.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import elleria.section.vod.library.model.gson.VODProgram

class VodProgramAdapter(
    themedContext: Context,
    maxItems: Int = 300,
    private val layoutItem: Int,
    private val imageSize: String,
    private val imageOptions: CardConfigs.CardConfig,
    private val vodProvider: VodProvider
) : RecyclerViewTypedAdapter.ItemDecorator<VODProgram, VodProgramViewHolder>(themedContext, maxItems) {
    /**
     * Assigned in init, so it is set before any click can reach getClickListener.
     */
    private var onItemClickListener: RecyclerViewTypedAdapter.OnItemClickListener<VODProgram>
    override fun getClickListener(): RecyclerViewTypedAdapter.OnItemClickListener<VODProgram> = onItemClickListener

    override fun bind(holder: VodProgramViewHolder, item: VODProgram) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): VodProgramViewHolder {
        val view: View = inflater.inflate(layoutItem, parent, false)
        return VodProgramViewHolder(view, imageSize, imageOptions, vodProvider)
    }

    override fun getItemClass(): Class<VODProgram> = VODProgram::class.java

    init {
        onItemClickListener = RecyclerViewTypedAdapter.OnItemClickListener.create { e: VODProgram, holder: Any? ->
                val ctx: BaseActivity? = if (themedContext is BaseActivity) themedContext else null
                if (ctx != null) {
                    ctx.showDialog(VodDetailDialog.create(vodProvider, e.Title))
                }
        }
    }
}

/*
 * Typed recycler adapter that inflates one program row per item and binds each ProgramLite to a
 * ProgramLiteViewHolder. Display settings are resolved once in the constructor and shared by every
 * holder it creates.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import java.util.Calendar
import java.util.Locale
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.program.ProgramLite

class ProgramListAdapter(themedContext: Context, spanCount: Int = 1, listener: RecyclerViewTypedAdapter.OnItemClickListener<ProgramLite>?
) : RecyclerViewTypedAdapter.ItemDecorator<ProgramLite, BaseViewHolder>(themedContext, spanCount) {
    private var clickListener: RecyclerViewTypedAdapter.OnItemClickListener<ProgramLite>? = listener
    /**
     * One Calendar instance in the French locale is handed to every view holder, so they all share
     * it.
     */
    private val calendar = Calendar.getInstance(Locale.FRANCE)
    /**
     * Read once at construction; later changes to the channel count are not seen until a new
     * adapter is built.
     */
    private val columnCount: Int = BaseAccountManager.getInstance().getChannelCount(themedContext)
    private var code = CardConfigs.resolveSizeForDensityLow(themedContext.resources, "thumb")
    private var options = CardConfigs.buildOptions(themedContext, R.drawable.standard_thumb_bg, null, 2, 2131165557, 2131165555)

    override fun bindViewHolder(holder: BaseViewHolder, item: ProgramLite) {
        holder.bind(item, columnCount)
    }

    override fun getClickListener(): RecyclerViewTypedAdapter.OnItemClickListener<ProgramLite>? {
        return clickListener
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val view = inflater.inflate(R.layout.view_program_lite, parent, false)
        return ProgramLiteViewHolder(view, calendar, code, null, options, null)
    }

    override fun getItemClass(): Class<ProgramLite> {
        return ProgramLite::class.java
    }
}

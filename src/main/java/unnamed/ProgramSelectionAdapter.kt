/*
 * Typed adapter section that shows ProgramSelection items as program cards inflated from
 * block_program. Every size, option and calendar value is computed once in the constructor from
 * the themed context's resources and shared by all holders it creates. bindViewHolder passes the
 * channel count to each bind as spanCount. Clicks go to the listener given at construction.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import java.util.Calendar
import elleria.library.manager.BaseAccountManager
import elleria.library.model.gson.program.ProgramLite
import unnamed.RecyclerViewTypedAdapter.OnItemClickListener
import unnamed.CardConfigs.CardConfig

open class ProgramSelectionAdapter(
    themedContext: Context,
    viewType: Int = 2,
    private var selectionListener: OnItemClickListener<ProgramSelectionAdapter.ProgramSelection>?
) : RecyclerViewTypedAdapter.ItemType<ProgramSelectionAdapter.ProgramSelection, BaseViewHolder>(themedContext, viewType) {
    /**
     * Read once from the account manager, so a later change in the channel count is not seen by
     * this adapter.
     */
    private val spanCount: Int = BaseAccountManager.getInstance().getChannelCount(themedContext)
    private val calendar: Calendar = Calendar.getInstance()
    private val dateLabel: String = CardConfigs.getThumbSize(themedContext.resources)
    private val imageOptions: CardConfig = CardConfigs.optionsFromDimen(themedContext.resources, R.dimen.program_width)
    private val imageSize: String = CardConfigs.resolveSizeForDensityLow(themedContext.resources, "large")
    /**
     * The error drawable is tinted at the width and height set just above, so those two must be
     * assigned before error.
     */
    private val placeholderOptions = CardConfigs.newOptions().apply {
        width = themedContext.resources.getDimensionPixelSize(R.dimen.placeHolderWidth)
        height = themedContext.resources.getDimensionPixelSize(R.dimen.placeHolderHeight)
        error = DrawableFactory.createTintedDrawable(themedContext, width, height, R.drawable.errorplaceholder)
    }

    /**
     * Wrapper item type; getItemClass reports this class rather than ProgramLite.
     */
    data class ProgramSelection(val programLite: ProgramLite)

    override fun getClickListener(): OnItemClickListener<ProgramSelection>? {
        return selectionListener
    }

    override fun bindViewHolder(baseViewHolder: BaseViewHolder, programSelection: ProgramSelection) {
        baseViewHolder.bind(programSelection.programLite, spanCount)
    }

    override fun createViewHolder(viewGroup: ViewGroup): BaseViewHolder {
        // Inflated with attachToRoot false so that RecyclerView adds the view itself. The same
        // calendar and option objects go to every holder.
        return ProgramLiteViewHolder(inflater.inflate(R.layout.block_program, viewGroup, false), calendar, imageSize, dateLabel, placeholderOptions, imageOptions, true)
    }

    override fun getItemClass(): Class<ProgramSelection> {
        return ProgramSelection::class.java
    }
}

package unnamed

import android.content.Context
import android.view.ViewGroup
import java.util.Calendar
import elleria.library.manager.AccountManager2
import elleria.library.model.gson.program.ProgramLite

/**
 * The primetime selection's large card (wide tablets: ProgramSelectionFragment puts the day's pick
 * first in its list as a [ProgramSelection]), drawn as a program of the grid in its large style.
 */
class ProgramSelectionAdapter(
    themedContext: Context,
    viewType: Int = 2,
    private val selectionListener: RecyclerViewTypedAdapter.OnItemClickListener<ProgramSelection>? = null
) : RecyclerViewTypedAdapter.ItemType<ProgramSelectionAdapter.ProgramSelection, ProgramViewHolder3>(themedContext, viewType) {

    /** A program shown as the selection's large card. */
    data class ProgramSelection(val program: ProgramLite)

    private val rows = ProgramGridAdapter.ViewHolderFactory(themedContext, true,
            AccountManager2.getInstance().gridStyle, "large")
    private val calendar: Calendar = Calendar.getInstance()
    private val spanCount: Int = AccountManager2.getInstance().getChannelCount(themedContext)

    override fun getItemClass(): Class<ProgramSelection> = ProgramSelection::class.java

    override fun createViewHolder(parent: ViewGroup): ProgramViewHolder3 =
            rows.createViewHolder(inflater, parent, calendar)

    override fun bind(holder: ProgramViewHolder3, item: ProgramSelection) =
            rows.bindViewHolder(holder, item.program, spanCount)

    override fun getClickListener(): RecyclerViewTypedAdapter.OnItemClickListener<ProgramSelection>? = selectionListener
}

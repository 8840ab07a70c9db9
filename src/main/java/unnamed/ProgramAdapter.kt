/*
 * Item type that shows PrgWeekContent.Program entries through ProgramWeekViewHolder. The card
 * options and a size string are built once in the constructor and handed to every holder created.
 * bind only delegates to the holder.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import elleria.section.prg_week.library.model.gson.PrgWeekContent

class ProgramAdapter(themedContext: Context, spanSize: Int = 767) :
  RecyclerViewTypedAdapter.ItemDecorator<PrgWeekContent.Program, ProgramWeekViewHolder>(
    themedContext,
    spanSize
  ) {
  private val layoutConfig: CardConfigs.CardConfig =
    CardConfigs.buildOptions(
      themedContext,
      placeholderRes = 2131165558,
      errorRes = 2131165556
    )

  /**
   * Holds the size resolved from resources for "medium"; each holder gets it as its second
   * constructor argument.
   */
  private val dateFormat: String = CardConfigs.resolveSizeForDensityHigh(
    themedContext.resources,
    "medium"
  )

  override fun getItemClass(): Class<PrgWeekContent.Program> = PrgWeekContent.Program::class.java

  // program row layout
  override fun createViewHolder(parent: ViewGroup) = ProgramWeekViewHolder(
    inflater.inflate(2131624313, parent, false), dateFormat,
    layoutConfig
  )

  override fun bind(holder: ProgramWeekViewHolder, item: PrgWeekContent.Program) {
    holder.bind(item)
  }
}

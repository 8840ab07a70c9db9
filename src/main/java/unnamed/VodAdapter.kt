package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup

/**
 * Item type showing a [VodProgramList] as a nested list of cards.
 * In [createViewHolder], we create the nested view in which the cards are added.
 */
internal class VodAdapter(
  themedContext: Context,
  spanSize: Int = 303,
  vodProvider: DeepLinkInfo,
) :
  RecyclerViewTypedAdapter.ItemType<VodProgramList, VodProgramsViewHolder>(
    themedContext,
    spanSize
  ) {
  private val imageSize: String
  private val layoutConfig: CardConfigs.CardConfig
  private val cardProvider: VodProgramAdapter

  init {
    imageSize = CardConfigs.resolveImageSize(themedContext.resources, "large")
    layoutConfig = CardConfigs.newOptions().apply {
      width = themedContext.resources.displayMetrics.widthPixels
      // on wide layouts the cards take a narrower part of the screen
      if (itemHelper.isWideLayout(themedContext)) {
        // Integer math: 1080 gives 1080 / 5 * 2 = 432, leaving 648 px.
        width -= width / 5 * 2
      }
      val value = TypedValue()
      // card width / height ratio
      themedContext.resources.getValue(2131166448, value, true)
      val ratio = value.float
      // E.g. width 1080 and ratio 1.5 give 720, minus 30 dp in pixels.
      height = (width / ratio).toInt() - DimensionUtils.dpToPx(themedContext.resources, 30)

      placeholderRes = 48
      // The error drawable is sized from the computed width and height, so it must come after
      // them.
      error = DrawableFactory.createTintedDrawable(
        themedContext,
        width,
        height,
        if (itemHelper.isSquareLayout(themedContext))
          R.drawable.background_gradient_darker_square
        else
          R.drawable.background_gradient_darker_radius
      )
    }

    // One VodProgramAdapter and one options object are shared by every nested list this item type
    // creates.
    cardProvider = VodProgramAdapter(
      themedContext,
      vodProvider = vodProvider,
      imageSize = imageSize, imageOptions = layoutConfig, layoutItem = R.layout.item_card_vod_program
    )
  }

  override fun getItemClass(): Class<VodProgramList> = VodProgramList::class.java

  override fun createViewHolder(parent: ViewGroup) = VodProgramsViewHolder(
    CardListView(parent.context),
    cardProvider
  )

  override fun bind(holder: VodProgramsViewHolder, item: VodProgramList) {
    holder.bindPrograms(item)
  }

}

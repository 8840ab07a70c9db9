/*
 * An item type for a typed RecyclerView adapter that shows NavigationCommon.MenuItem rows. Each
 * row is inflated from side_menu_item. It is bound with a square size label, card options and a
 * placeholder drawable, which are all computed once at construction and shared by every row.
 * Clicks go to the listener passed in.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import elleria.library.model.init.NavigationCommon
import unnamed.RecyclerViewTypedAdapter

class SideMenuAdapter(
        themedContext: Context,
        delay: Int = 900,
        private var itemClickListener: RecyclerViewTypedAdapter.OnItemClickListener<NavigationCommon.MenuItem>
) : RecyclerViewTypedAdapter.ItemType<NavigationCommon.MenuItem, SideMenuViewHolder>(themedContext, delay) {
    private val sizeLabel: String
    private val placeholderDrawable: Drawable?
    private val options: CardConfigs.CardConfig

    init {
        // For example, a slot height of 96 px gives sizeLabel "96x96" and card options of 96 by
        // 96, so the images are square.
        val imageSize = themedContext.resources.getDimensionPixelSize(R.dimen.ad_slot_height)
        sizeLabel = "${imageSize}x$imageSize"
        placeholderDrawable = DrawableUtils.getDrawable(themedContext, R.drawable.side_menu_placeholder)
        options = CardConfigs.newOptions().apply {
            height = imageSize
            width = imageSize
        }
    }

    override fun getItemClass() = NavigationCommon.MenuItem::class.java

    override fun bind(holder: SideMenuViewHolder, item: NavigationCommon.MenuItem) {
        holder.bind(item, sizeLabel, options, placeholderDrawable)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    override fun createViewHolder(parent: ViewGroup): SideMenuViewHolder =
            SideMenuViewHolder(inflater.inflate(R.layout.side_menu_item, parent, false))

    override fun getClickListener(): RecyclerViewTypedAdapter.OnItemClickListener<NavigationCommon.MenuItem> = itemClickListener
}

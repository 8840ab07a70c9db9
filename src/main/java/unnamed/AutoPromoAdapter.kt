/*
 * Registers promo banner items with the typed recycler adapter: it claims PromoBannerItem,
 * inflates the promo layout into a PromoBannerViewHolder and leaves binding to the holder.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup

class AutoPromoAdapter constructor(themedContext: Context, viewType: Int = 21): RecyclerViewTypedAdapter.ItemType<PromoBannerItem, PromoBannerViewHolder>(themedContext, viewType) {

    override fun getItemClass(): Class<PromoBannerItem> {
        return PromoBannerItem::class.java
    }

    override fun createViewHolder(parent: ViewGroup): PromoBannerViewHolder {
        // Inflated without attaching; the RecyclerView attaches the row itself.
        return PromoBannerViewHolder(inflater.inflate(R.layout.item_autopromo, parent, false))
    }

    override fun bindItem(holder: PromoBannerViewHolder, item: PromoBannerItem) {
        holder.bind(item)
    }
}

/*
 * Registers AutoPromoBanner items with a typed RecyclerView adapter. It picks a banner or
 * full-cover layout from device form and orientation, and lets each BannerViewHolder bind its
 * banner.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup

open class AutoPromoBannerAdapter(themedContext: Context, type: Int = 20) : RecyclerViewTypedAdapter.ItemType<AutoPromoBanner, BannerViewHolder>(themedContext, type), IndexMapper {

    override fun getItemClass(): Class<AutoPromoBanner> {
        return AutoPromoBanner::class.java
    }

    override fun bind(holder: BannerViewHolder, item: AutoPromoBanner) {
        holder.bind(item)
    }

    /**
     * Identity mapping, so index 3 stays 3.
     */
    override fun mapIndex(index: Int): Int {
        return index
    }

    override fun createViewHolder(parent: ViewGroup): BannerViewHolder {
        // Only a phone in portrait gets item_banner. A tablet in either orientation, or a phone in
        // landscape, gets the full-cover layout.
        val resId = if (!ConnectivityUtils.isTablet(parent.context) && !ConnectivityUtils.isLandscape(parent.context)) {
            R.layout.item_banner
        } else {
            R.layout.item_tablet_fullcover
        }
        val view = inflater.inflate(resId, parent, false)
        return BannerViewHolder(view)
    }

}

/*
 * Adapter delegate for Platform items. Each view holder gets an inflated layout, bind hands the
 * item to the holder's bindPlatform, and the click listener passed at construction is exposed to
 * the base class.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import elleria.section.prg_week.library.model.gson.PrgWeekContent.Platform
import unnamed.RecyclerViewTypedAdapter.ItemDecorator
import unnamed.RecyclerViewTypedAdapter.OnItemClickListener

class PlatformAdapter(
    themedContext: Context,
    sectionId: Int = 766,
    private var source: OnItemClickListener<Platform>?
) : ItemDecorator<Platform, PlatformViewHolder>(themedContext, sectionId) {

    /**
     * The listener is nullable, so this can return null.
     */
    override fun getClickListener() = source

    override fun bind(holder: PlatformViewHolder, item: Platform) {
        holder.bindPlatform(item)
    }

    /**
     * Reports Platform as the item type this delegate handles.
     */
    override fun getItemClass(): Class<Platform> = Platform::class.java

    override fun createViewHolder(parent: ViewGroup): PlatformViewHolder {
        // Passing false for attachToRoot means the parent supplies only layout params, and
        // RecyclerView attaches the view itself.
        return PlatformViewHolder(inflater.inflate(2131624314, parent, false))
    }
}

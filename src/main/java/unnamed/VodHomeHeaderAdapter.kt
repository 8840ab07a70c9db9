/*
 * Typed decorator for VOD home headers: createViewHolder inflates the header layout, bind forwards
 * each item to its holder, getItemClass tells the typed adapter which items it handles, and
 * getClickListener returns the listener built at construction.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import elleria.section.vod.library.model.gson.VODHomeHeader

class VodHomeHeaderAdapter constructor(
    themedContext: Context,
    layoutId: Int = 302,
    currentVODProvider: VodProvider
) : RecyclerViewTypedAdapter.ItemDecorator<VODHomeHeader,
        VodHeaderViewHolder>(themedContext, layoutId) {

    /**
     * Each click opens the title screen for the header's id and title under the provider given to
     * the constructor, started from the themed context.
     */
    private val dataSource: RecyclerViewTypedAdapter.OnItemClickListener<VODHomeHeader> =
        RecyclerViewTypedAdapter.OnItemClickListener.create { header, _ ->
            themedContext.startActivity(
                ActivityLauncher.titleIntent(
                    themedContext,
                    header.id,
                    header.title,
                    currentVODProvider
                )
            )
        }

    public override fun bind(holder: VodHeaderViewHolder, item: VODHomeHeader) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): VodHeaderViewHolder {
        val view = inflater.inflate(2131624361, parent, false)
        return VodHeaderViewHolder(view)
    }

    override fun getClickListener(): RecyclerViewTypedAdapter.OnItemClickListener<VODHomeHeader> =
        dataSource

    public override fun getItemClass(): Class<VODHomeHeader> = VODHomeHeader::class.java
}

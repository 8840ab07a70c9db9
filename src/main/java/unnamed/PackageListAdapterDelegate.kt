package unnamed

import android.content.Context
import android.view.ViewGroup
import fr.playsoft.elleria.R

/**
 * The packages of the custom guide's packages step (ItemListFragment): a cell a package with its
 * logo (its name until the logo has come); a tap goes to the listener, which toggles the choice.
 */
internal class PackageListAdapterDelegate(
    themedContext: Context,
    private val itemClickListener: RecyclerViewTypedAdapter.OnItemClickListener<ChannelGroup>,
) : RecyclerViewTypedAdapter.ItemType<ChannelGroup, ImageItemViewHolder>(themedContext, 0) {

    private val imageSize = themedContext.resources.getDimensionPixelSize(R.dimen.package_logo_width)

    private val imageOptions = PicassoLoader.newOptions()

    override fun getItemClass(): Class<ChannelGroup> = ChannelGroup::class.java

    override fun createViewHolder(parent: ViewGroup): ImageItemViewHolder =
        ImageItemViewHolder(inflater.inflate(R.layout.item_package, parent, false), imageSize, imageOptions, itemClickListener)

    override fun bindViewHolder(holder: ImageItemViewHolder, item: ChannelGroup) = holder.bind(item)
}

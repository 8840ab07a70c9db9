/*
 * Turns VodItem records into VodItemViewHolder rows for a RecyclerViewTypedAdapter. Each holder
 * gets the configured layout plus the image size, card options and provider. Tapping an item shows
 * a dialog with its title formatted against the provider, but only when the context is a
 * BaseActivity.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import elleria.section.vod.library.model.gson.VodItem

class VodItemAdapter(
        themedContext: Context,
        height: Int = 300,
        private val layoutItem: Int,
        private val imageSize: String,
        private val imageOptions: CardConfigs.CardConfig,
        private val vodProvider: VodProvider
    ) : RecyclerViewTypedAdapter.ItemDecorator<VodItem, VodItemViewHolder>(
    themedContext,
        height
    ) {
    /**
     * A null title is formatted as an empty string. In a context that is not a BaseActivity, the
     * click does nothing.
     */
    private var clickHandler = RecyclerViewTypedAdapter.OnItemClickListener.create { data: VodItem, _: Any? ->
        if (themedContext is BaseActivity) themedContext.showDialog(
            TitleFormatter.format(
                vodProvider,
                data.title ?: ""
            )
        )
    }

    override fun getClickListener() = clickHandler

    override fun getItemClass() = VodItem::class.java

    override fun bind(holder: VodItemViewHolder, item: VodItem) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): VodItemViewHolder {
        return VodItemViewHolder(
            inflater.inflate(layoutItem, parent, false),
            imageSize,
            imageOptions,
            vodProvider
        )
    }

}

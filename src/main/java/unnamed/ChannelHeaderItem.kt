/*
 * Item decorator that binds ChannelLite items into ChannelHeaderViewHolder cards, inflating each
 * row and passing the square thumbnail size and options computed once from resources in init.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import elleria.library.model.gson.channel.ChannelLite

class ChannelHeaderItem(
    themedContext: Context,
    maxItems: Int = 256,
    private var onItemClickListener: AutoPromoActions.ClickHandlerFactory<ChannelLite>
) : AutoPromoActions.ItemDecorator<ChannelLite, ChannelHeaderViewHolder>(themedContext, maxItems) {
    private val imageSize: String
    private val imageOptions: CardConfigs.CardConfig
    override val clickListener: AutoPromoActions.ClickHandlerFactory<ChannelLite>
        get() = onItemClickListener

    override fun bind(holder: ChannelHeaderViewHolder, item: ChannelLite) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): ChannelHeaderViewHolder {
        // Inflated with attachToRoot false so the parent supplies layout params without the view
        // being added to it yet.
        val view: View = inflater.inflate(2131624286, parent, false)
        return ChannelHeaderViewHolder(view, imageSize, imageOptions)
    }

    override val itemClass: Class<ChannelLite>
        get() = ChannelLite::class.java

    init {
        // Both values are read once here and shared by every view holder this decorator creates.
        imageSize = CardConfigs.getThumbSize(themedContext.getResources())
        imageOptions = CardConfigs.optionsFromDimen(themedContext.getResources(),
                R.dimen.card_thumb_size_square)
    }
}

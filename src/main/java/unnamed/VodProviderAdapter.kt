/*
 * Builds and binds list cards for VOD providers. The init block prepares one click handler, one
 * size label and one image config. createViewHolder passes those same three objects to every
 * VodChannelViewHolder it creates, and bind only forwards the item to its holder.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import elleria.section.replay.library.model.gson.VodProviderLite

class VodProviderAdapter(
    themedContext: Context,
    layoutId: Int = 0x195
) : RecyclerViewTypedAdapter.ItemDecorator<VodProviderLite, VodChannelViewHolder>(themedContext, layoutId) {
    private val clickAction: RecyclerViewTypedAdapter.OnItemClickListener<VodProviderLite>
    private val sizeLabel: String
    private val imageOptions: CardConfigs.CardConfig

    init {
        clickAction = RecyclerViewTypedAdapter.OnItemClickListener.create { data: VodProviderLite, _ ->
            val channel = data.channel
            // A click on a provider with no channel does nothing. Otherwise an intent is built
            // from the provider id and channel name and started from the themed context.
            if (channel != null) {
                channel.id.toInt()
                themedContext.startActivity(
                    ReplayNavigation.vodProviderIntent(
                        themedContext,
                        data.id,
                        data.channel?.name
                    )
                )
            }
        }
        val resources = themedContext.resources
        val size = resources.getDimensionPixelSize(2131166294)
        // One dimension is used for both sides, so a size of 96 px gives the label "96x96".
        sizeLabel = "${size}x$size"
        val options = CardConfigs.optionsFromDimen(resources, 2131166294)
        // Width and height are set to the measured size before the error drawable reads them, so
        // it gets the same dimensions as the image.
        options.height = size
        options.width = size
        // square placeholder shown when the logo fails to load
        options.error = DrawableFactory.createTintedDrawable(
            themedContext,
            options.width,
            options.height,
            2131231775
        )
        imageOptions = options
    }

    public override fun bind(viewHolder: VodChannelViewHolder, vodProvider: VodProviderLite) {
        val paramvodProvider = viewHolder
        val paramvodProvider1 = vodProvider
        paramvodProvider.bind(paramvodProvider1)
    }


    public override fun createViewHolder(parent: ViewGroup): VodChannelViewHolder {
        val viewHolder = VodChannelViewHolder(
            inflater.inflate(
                2131624332, parent, false
            ),
            sizeLabel, imageOptions, clickAction
        )
        return viewHolder
    }

    override fun getItemClass(): Class<VodProviderLite> = VodProviderLite::class.java
}

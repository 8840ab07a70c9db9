package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import elleria.library.base.DefaultAdapterRecycler
import elleria.library.model.gson.channel.ChannelLite

/**
 * A channel row of the custom guide's channel search (ChannelSearchFragment): the custom guide's
 * row without its drag handle; a tap goes to [onItemClickListener] (select, or remove).
 */
class ChannelSearchAdapter(
    themedContext: Context,
    onItemClickListener: DefaultAdapterRecycler.OnItemClickListener<ChannelLite>? = null
) : SwipeHelperCallback(themedContext, onItemClickListener, null) {

    override fun createViewHolder(parent: ViewGroup): ViewHolder =
        super.createViewHolder(parent).also { it.handle.visibility = View.GONE }
}

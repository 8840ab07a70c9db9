package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.library.model.gson.channel.ChannelLite

/**
 * The channel header of the lists grouped by channel (ProgramsLoader posts each channel followed
 * by its programs): the channel's logo and name over its programs.
 */
class ProgramSectionItemType(themedContext: Context) :
    RecyclerViewTypedAdapter.ItemType<ChannelLite, ProgramSectionItemType.ViewHolder>(themedContext, R.layout.programs_item_channel_section) {

    private val logoSize: String = CardConfigs.getThumbSize(themedContext.resources)

    override fun getItemClass(): Class<ChannelLite> = ChannelLite::class.java

    override fun createViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.programs_item_channel_section, parent, false))

    override fun bindViewHolder(holder: ViewHolder, item: ChannelLite) {
        holder.name.text = item.name
        holder.logo.loadUrlWithPlaceholder(item.getImageDarkIfNeedeed(holder.itemView.context, false)?.exactSize(logoSize), null as CardConfigs.CardConfig?)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), RecyclerViewTypedAdapter.Recyclable {
        val logo: ImageView = view.findViewById(R.id.channel_logo)
        val name: TextView = view.findViewById(R.id.channel_name)

        override fun recycle() = logo.clear()
    }
}

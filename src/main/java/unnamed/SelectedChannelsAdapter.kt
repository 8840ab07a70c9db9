package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import elleria.library.model.gson.channel.ChannelLite

/**
 * The channels of the tablet custom guide (ChannelFilterFragment's DragSortListView), in the
 * guide's order: a row has the drag handle, the channel's logo and name. A channel stands once.
 */
class SelectedChannelsAdapter(context: Context) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)
    private val logoSize: String = CardConfigs.getThumbSize(context.resources)

    val items = ArrayList<ChannelLite>()

    fun setItems(channels: List<ChannelLite>?) = setChecked(channels, true)

    /** The guide becomes these channels (none for null); notify redraws the list. */
    fun setChecked(channels: List<ChannelLite>?, notify: Boolean) {
        items.clear()
        channels?.forEach { if (it !in items) items.add(it) }
        if (notify) notifyDataSetChanged()
    }

    /** Adds the channel at the end; false when it is already in the guide. */
    fun addChannel(channel: ChannelLite, notify: Boolean): Boolean {
        if (channel in items) return false
        items.add(channel)
        if (notify) notifyDataSetChanged()
        return true
    }

    /** Moves the channel to the position it was dropped at. */
    fun moveChannel(channel: ChannelLite, to: Int) {
        if (items.remove(channel)) {
            items.add(to.coerceIn(0, items.size), channel)
            notifyDataSetChanged()
        }
    }

    fun removeAt(position: Int) {
        if (position in items.indices) {
            items.removeAt(position)
            notifyDataSetChanged()
        }
    }

    override fun getCount() = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int) = items[position].id.toLong()

    override fun hasStableIds() = true

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bindRow(convertView ?: inflater.inflate(R.layout.custom_guide_channel_item, parent, false), items[position], logoSize)

    companion object {
        /** Logo and name of a channel row (custom_guide_channel_item). */
        internal fun bindRow(row: View, channel: ChannelLite, logoSize: String): View {
            row.findViewById<TextView>(R.id.channel_name).text = channel.name
            row.findViewById<ImageView>(R.id.channel_logo)
                .loadUrlWithPlaceholder(channel.getImageDarkIfNeedeed(row.context, false)?.exactSize(logoSize), null as CardConfigs.CardConfig?)
            return row
        }
    }
}

package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import elleria.library.model.gson.channel.ChannelLite

/**
 * The channels of the bouquet chosen in the tablet custom guide's spinner (ChannelFilterFragment's
 * side list), in their bouquet's numbering; those already in the guide are shown checked
 * (activated). The bouquets are the ones GuideLoader loaded last.
 */
class SummaryAdapter(context: Context) : BaseAdapter() {

    private val inflater = LayoutInflater.from(context)
    private val logoSize: String = CardConfigs.getThumbSize(context.resources)

    private val channels = ArrayList<ChannelLite>()
    private val selectedIds = HashSet<Int>()

    fun setItems(groupId: Int) = setChecked(groupId, true)

    /** Lists the channels of the bouquet with this id (none when it is unknown). */
    fun setChecked(groupId: Int, notify: Boolean) {
        val group = MemoryCache.get<ArrayList<ChannelGroup>>(GuideLoader.CACHE_KEY)?.firstOrNull { it.id == groupId }
        channels.clear()
        group?.let {
            channels.addAll(it.channels)
            ChannelLite.sortByPackageId(channels, it.id)
        }
        if (notify) notifyDataSetChanged()
    }

    /** The guide's channels, shown checked. */
    fun setSelectedChannels(selected: List<ChannelLite>?) {
        selectedIds.clear()
        selected?.forEach { selectedIds.add(it.id) }
        notifyDataSetChanged()
    }

    override fun getCount() = channels.size

    override fun getItem(position: Int): Any = channels[position]

    override fun getItemId(position: Int) = channels[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: inflater.inflate(R.layout.custom_guide_channel_item, parent, false).also {
            it.findViewById<View>(R.id.drag_handle).visibility = View.GONE
        }
        val channel = channels[position]
        row.isActivated = channel.id in selectedIds
        return SelectedChannelsAdapter.bindRow(row, channel, logoSize)
    }
}

package unnamed

import android.content.Context
import android.widget.ArrayAdapter

/**
 * The bouquets of the tablet custom guide's spinner (ChannelFilterFragment), each shown by its
 * title, in a row of the given layout (a TextView).
 */
class ChannelSpinnerAdapter(context: Context, resource: Int) : ArrayAdapter<ChannelGroup>(context, resource) {

    fun setItems(groups: List<ChannelGroup>?) {
        setNotifyOnChange(false)
        clear()
        groups?.let { addAll(it) }
        notifyDataSetChanged()
    }
}

package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.library.base.DefaultAdapterRecycler
import elleria.library.model.gson.channel.ChannelLite

/**
 * A channel row of the custom guide's channel list (ChannelPickerFragment): a drag handle, the
 * channel's logo and name. A tap on the row goes to [listener] (selection); a touch on the handle
 * goes to [touchListener], which starts the row's drag.
 */
open class SwipeHelperCallback(
    themedContext: Context,
    private val listener: DefaultAdapterRecycler.OnItemClickListener<ChannelLite>? = null,
    private val touchListener: Listener? = null
) : RecyclerViewTypedAdapter.ItemType<ChannelLite, SwipeHelperCallback.ViewHolder>(themedContext, R.layout.custom_guide_channel_item) {

    interface Listener {
        fun onTouch(viewHolder: RecyclerView.ViewHolder, event: MotionEvent)
    }

    private val logoSize: String = CardConfigs.getThumbSize(themedContext.resources)

    override fun getItemClass(): Class<ChannelLite> = ChannelLite::class.java

    @SuppressLint("ClickableViewAccessibility")
    override fun createViewHolder(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder(inflater.inflate(R.layout.custom_guide_channel_item, parent, false))
        holder.handle.setOnTouchListener { _, event ->
            touchListener?.onTouch(holder, event)
            false
        }
        return holder
    }

    override fun getClickListener(): RecyclerViewTypedAdapter.OnItemClickListener<ChannelLite>? =
        listener?.let { l -> RecyclerViewTypedAdapter.OnItemClickListener { item: ChannelLite, data: Any? -> l.onItemClick(item, data) } }

    override fun bindViewHolder(holder: ViewHolder, item: ChannelLite) {
        holder.name.text = item.name
        holder.logo.loadUrlWithPlaceholder(item.getImageDarkIfNeedeed(holder.itemView.context, false)?.exactSize(logoSize), null as CardConfigs.CardConfig?)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), RecyclerViewTypedAdapter.Recyclable {
        val handle: View = view.findViewById(R.id.drag_handle)
        val logo: ImageView = view.findViewById(R.id.channel_logo)
        val name: TextView = view.findViewById(R.id.channel_name)

        override fun recycle() = logo.clear()
    }
}

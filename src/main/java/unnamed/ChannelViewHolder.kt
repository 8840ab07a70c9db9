/*
 * Row holder for a reorderable channel list. bind shows the channel name, uses it as the logo's
 * content description and loads the dark logo at imageSize. Touching the drag handle passes this
 * holder and the touch event to dragStartListener. onRecycled clears the logo so a reused row does
 * not keep the previous image.
 */
package unnamed

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telsanex.common.core.images.exactSize
import elleria.library.model.gson.channel.ChannelLite
import unnamed.AutoPromoActions.ViewHolderBinder
import unnamed.CardConfigs.CardConfig

class ChannelViewHolder(
    itemView: View,
    private val imageSize: String,
    private val imageOptions: CardConfig,
    private val dragStartListener: ChannelReorder.DragStartListener
) : RecyclerView.ViewHolder(itemView), ViewHolderBinder {
    private val labelView: TextView = itemView.findViewById(R.id.label)
    private val logoView: ImageView = itemView.findViewById(R.id.logo)
    private val dragHandle: View = itemView.findViewById(R.id.drag_handle)
    /**
     * Created once per holder and reattached on every bind, so rebinding does not allocate a new
     * listener.
     */
    private val touchListener = View.OnTouchListener { view, event ->
        onDragTouch(this@ChannelViewHolder, view, event)
    }

    fun bind(channelLite: ChannelLite) {
        labelView.text = channelLite.name
        logoView.contentDescription = channelLite.name
        loadUrlWithPlaceholder(
            logoView,
            channelLite.darkImage?.exactSize(imageSize),
            imageOptions
        )
        dragHandle.setOnTouchListener(touchListener)
    }

    override fun onRecycled() {
        clear(logoView)
    }

    companion object {
        private fun onDragTouch(channelViewHolder: ChannelViewHolder, view: View, motionEvent: MotionEvent): Boolean {
            // Returning true consumes every touch on the handle, so later events of the gesture
            // also arrive here and each one calls onDragStart.
            channelViewHolder.dragStartListener.onDragStart(channelViewHolder, motionEvent)
            return true
        }
    }
}

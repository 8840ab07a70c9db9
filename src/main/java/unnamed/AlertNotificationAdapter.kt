/*
 * Renders AlertNotification items as rows in a typed RecyclerView adapter. The base ItemType calls
 * createViewHolder to inflate a row and bind to fill it. getItemClass tells it which items this
 * type handles, and getClickListener, which may be null, receives taps.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R
import unnamed.RecyclerViewTypedAdapter.ItemType

class AlertNotificationAdapter(
    themedContext: Context,
    viewType: Int = 701,
    private val clickListener: RecyclerViewTypedAdapter.OnItemClickListener<AlertNotification>?
) : ItemType<AlertNotification, AlertNotificationAdapter.AlertNotificationViewHolder>(themedContext, viewType) {

    override fun bind(holder: AlertNotificationViewHolder, item: AlertNotification) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): AlertNotificationViewHolder {
        return AlertNotificationViewHolder(
            inflater.inflate(R.layout.li_alert_notification, parent, false)
        )
    }

    /**
     * Both text views are looked up once at construction, so bind only sets text. descriptionView
     * is declared after bind, but it is still set before any bind call because property
     * initialisers run in the constructor.
     */
    class AlertNotificationViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.title)

        fun bind(alertNotification: AlertNotification) {
            with(itemView) {
                titleView.text = alertNotification.broadcast.Title
                // The subtitle is a format string filled with the remaining time, computed from
                // the broadcast timestamp.
                descriptionView.text = context.getString(
                    R.string.fmt_alert_notification_subtitle,
                    formatRemainingTime(alertNotification.broadcast.Timestamp, context)
                )
            }
        }

        private val descriptionView: TextView = itemView.findViewById(R.id.desc)
    }

    override fun getItemClass(): Class<AlertNotification> = AlertNotification::class.java

    override fun getClickListener() = clickListener
}

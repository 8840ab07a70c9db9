package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import elleria.library.manager.BookmarksManager
import unnamed.RecyclerViewTypedAdapter.ItemType

/**
 * The watchlist's bookmarks (reminders by e-mail): the broadcast's title, with its day, time and
 * channel once the broadcast is loaded; before that, the bookmark's own title.
 */
class BroadcastSection(
    themedContext: Context,
    viewType: Int = 702,
    private val onItemClickListener: RecyclerViewTypedAdapter.OnItemClickListener<BookmarksManager.Bookmark>? = null
) : ItemType<BookmarksManager.Bookmark, BroadcastSection.BookmarkViewHolder>(themedContext, viewType) {

    override fun getItemClass(): Class<BookmarksManager.Bookmark> = BookmarksManager.Bookmark::class.java

    override fun createViewHolder(parent: ViewGroup): BookmarkViewHolder =
        BookmarkViewHolder(inflater.inflate(R.layout.li_alert_notification, parent, false))

    override fun bind(holder: BookmarkViewHolder, item: BookmarksManager.Bookmark) {
        val broadcast = item.broadcast
        if (broadcast == null) {
            holder.title.text = item.title
            holder.description.text = ""
        } else {
            holder.title.text = broadcast.Title
            val when_ = SimpleDateFormat("EEE d MMM HH:mm", Locale.FRANCE).format(Date(broadcast.Timestamp * 1000L))
            holder.description.text = listOfNotNull(when_, broadcast.Channel?.name).joinToString(" - ")
        }
    }

    override fun getClickListener() = onItemClickListener

    class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val description: TextView = itemView.findViewById(R.id.desc)
    }
}

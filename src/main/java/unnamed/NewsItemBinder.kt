package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import android.widget.ImageView
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The news list's big header: one [NewsItem] as a full-width card (image over the title and the
 * lead), in the news row layout set vertically. A click gives the item to [clickListener].
 */
class NewsItemBinder(
    themedContext: Context,
    layoutId: Int = 501,
    private val clickListener: RecyclerViewTypedAdapter.OnItemClickListener<NewsItem>
) : RecyclerViewTypedAdapter.ItemType<NewsItem, NewsItemBinder.ViewHolder>(themedContext, layoutId) {

    private val imageSize: String = PicassoLoader.resolveSmallImageSize(
        themedContext.resources, if (ConnectivityUtils.isLargeScreen(themedContext)) "large" else "medium"
    )

    override fun getItemClass(): Class<NewsItem> = NewsItem::class.java

    override fun createViewHolder(parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_two_items, parent, false))

    override fun bind(holder: ViewHolder, item: NewsItem) {
        holder.itemView.setOnClickListener { clickListener.onItemClick(item, holder.image) }
        holder.title.text = item.news.title
        holder.image.loadUrlWithPlaceholder(item.news.image?.exactSize(imageSize, "top"), null as PicassoLoader.Options?)
    }

    /** One card of the two-item row layout; the second card stays hidden. */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.image1)
        val title: TextView = view.findViewById(R.id.title1)

        init {
            view.findViewById<View>(R.id.item2).visibility = View.GONE
            image.layoutParams.height = view.resources.getDimensionPixelSize(R.dimen.news_header_image_height)
        }
    }
}

package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Row of two news side by side ([TwoItemsHeader]); a click on either half gives that half's
 * [NewsItem] to the listener.
 */
class TwoItemViewHolder(
    view: View,
    private val clickListener: RecyclerViewTypedAdapter.OnItemClickListener<NewsItem>
) : RecyclerView.ViewHolder(view), RecyclerViewTypedAdapter.Recyclable {
    private val item1: View = view.findViewById(R.id.item1)
    private val item2: View = view.findViewById(R.id.item2)
    private val image1: ImageView = view.findViewById(R.id.image1)
    private val image2: ImageView = view.findViewById(R.id.image2)
    private val title1: TextView = view.findViewById(R.id.title1)
    private val title2: TextView = view.findViewById(R.id.title2)

    fun bindItem(item: TwoItemsHeader, imageSize: String, options: PicassoLoader.Options?) {
        bindHalf(item1, image1, title1, item.firstItem, imageSize, options)
        bindHalf(item2, image2, title2, item.secondItem, imageSize, options)
    }

    private fun bindHalf(root: View, image: ImageView, title: TextView, item: NewsItem, imageSize: String, options: PicassoLoader.Options?) {
        title.text = item.news.title
        image.loadUrlWithPlaceholder(item.news.image?.exactSize(imageSize, "top"), options)
        root.setOnClickListener { clickListener.onItemClick(item, image) }
    }

    override fun recycle() {
        image1.clear()
        image2.clear()
    }
}

package unnamed

import android.app.Activity
import android.view.LayoutInflater
import android.widget.BaseAdapter
import android.widget.ImageView

/**
 * Base of the channel grids backed by a plain list (GridView/ListView): holds the items, the
 * inflater of the hosting activity and the logo loading shared by its subclasses, which only
 * write getView.
 */
abstract class ChannelListAdapter<T>(activity: Activity) : BaseAdapter() {

  protected val inflater: LayoutInflater = LayoutInflater.from(activity)

  private val items = ArrayList<T>()

  /** Replaces the items; notify tells the attached view to redraw now. */
  fun setChannels(channels: List<T>?, notify: Boolean) {
    items.clear()
    if (channels != null) {
      items.addAll(channels)
    }
    if (notify) {
      notifyDataSetChanged()
    }
  }

  override fun getCount(): Int = items.size

  /** Null outside the current items. */
  override fun getItem(position: Int): T? = items.getOrNull(position)

  override fun getItemId(position: Int): Long = position.toLong()

  /** Loads a logo with the adapter's placeholder options; a null url shows the placeholder. */
  protected fun loadUrlWithPlaceholder(image: ImageView, url: String?, options: CardConfigs.CardConfig?) {
    image.loadUrlWithPlaceholder(url, options)
  }
}

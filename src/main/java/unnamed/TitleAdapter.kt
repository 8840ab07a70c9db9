/*
 * Item type for plain String entries. Each holder casts its inflated root view to TextView, and
 * bind sets the string as that view's text.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class TitleAdapter(themedContext: Context, spanSize: Int = 3) :
  RecyclerViewTypedAdapter.ItemType<String, TitleAdapter.TitleViewHolder>(
    themedContext, spanSize
  ) {

  class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The cast throws ClassCastException if the inflated layout's root is not a TextView.
     */
    private val titleView: TextView = view as TextView
    fun bindTitle(title: String) = titleView.setText(title)
  }

  override fun getItemClass(): Class<String> = String::class.java

  override fun createViewHolder(parent: ViewGroup): TitleViewHolder {
    // list title layout
    val view = inflater.inflate(2131624312, parent, false)
    return TitleViewHolder(view)
  }

  override fun bind(holder: TitleViewHolder, item: String) = holder.bindTitle(item)
}

/*
 * Binds an AutoPromoBanner to a list row. It wires each configured button id to its click
 * listener, can replace the button labels, and hides the title and message views when the banner
 * has no text for them.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R

class BannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val messageView: TextView = itemView.findViewById(R.id.message)

    private fun handleClick(entry: Map.Entry<Int, OnItemClickListener<AutoPromoBanner>>, item: AutoPromoBanner, button: View) {
        entry.value.onItemClick(item)
    }

    fun bind(item: AutoPromoBanner) {
        // The keys of clickButtons are view ids. An id with no matching view in this row is
        // skipped.
        item.clickButtons.entries.forEach { entry ->
            val button = itemView.findViewById<View>(entry.key) ?: return@forEach
            button.show()
            button.setOnClickListener { view ->
                handleClick(entry, item, view)
            }
            if (button is TextView) {
                val hasLabel = item.labelButtons?.containsKey(entry.key) == true
                // A key that is missing from labelButtons leaves the layout's text alone. A key
                // mapped to null calls hide only when the button's existing text is blank.
                if (hasLabel) {
                    item.labelButtons?.get(entry.key)?.let {
                        button.text = it
                    } ?: run {
                        if (button.text.isBlank()) {
                            button.hide()
                        }
                    }
                }
            }
        }

        // A null or empty title hides the view, so text left over from an earlier bind does not
        // show.
        item.title?.takeIf { it.isNotEmpty() }?.let {
            titleView.text = it
            titleView.show()
        } ?: titleView.hide()

        item.message?.takeIf { it.isNotEmpty() }?.let {
            messageView.text = it
            messageView.show()
        } ?: messageView.hide()
    }
}

package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A list's section header: one text (the sport home's sport names). */
class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val textView: TextView = view as? TextView ?: view.findViewById(R.id.title)

    fun bind(text: String) {
        textView.text = text
    }
}

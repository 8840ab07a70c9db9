/*
 * Holds a header row for a recycler list and shows a VODHomeHeader's title in its text view.
 */
package unnamed

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.R
import elleria.section.vod.library.model.gson.VODHomeHeader

class VodHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Looked up once per holder, so bind only sets the text.
     */
    private val titleView: TextView = view.findViewById(R.id.title)

    fun bind(header: VODHomeHeader) {
        titleView.text = header.title
    }

}

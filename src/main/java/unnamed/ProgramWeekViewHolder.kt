/*
 * Shows one weekly program entry: its title, a description line built from date_dif and duration,
 * and an image whose URL template is sized with exactSize(imageSize, "top"). onRecycled clears the
 * image for reuse.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elleria.section.prg_week.library.model.gson.PrgWeekContent
import unnamed.CardConfigs.CardConfig

class ProgramWeekViewHolder(
    v: View,
    private val imageSize: String,
    private val imageOptions: CardConfig
) : RecyclerView.ViewHolder(v), RecyclerViewTypedAdapter.Recyclable {
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val descView: TextView = itemView.findViewById(R.id.desc)
    private val imageView: ImageView = itemView.findViewById(R.id.image)

    fun bind(responseProgram: PrgWeekContent.Program) {
        titleView.text = responseProgram.title
        // Joins both parts with a bullet when both are present, otherwise shows date_dif if it
        // exists, otherwise duration. For example, "2 days" and "45 min" give "2 days • 45 min".
        descView.text = if (!responseProgram.date_dif.isNullOrEmpty() && !responseProgram.duration.isNullOrEmpty()) {
            "${responseProgram.date_dif} • ${responseProgram.duration}"
        } else if (!responseProgram.date_dif.isNullOrEmpty()) {
            responseProgram.date_dif
        } else {
            responseProgram.duration
        }
        imageView.loadUrlWithPlaceholder(responseProgram.imageUrlTemplate.exactSize(imageSize, "top"), imageOptions)
    }

    override fun onRecycled() {
        imageView.clear()
    }
}

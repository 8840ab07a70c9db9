/*
 * A RecyclerView row that looks up its label and logo views once. bindPlatform fills the label,
 * and onRecycled calls clear() on the logo.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import elleria.section.prg_week.library.model.gson.PrgWeekContent

class PlatformViewHolder(view: View) : RecyclerView.ViewHolder(view),
    RecyclerViewTypedAdapter.Recyclable {
    private val label: TextView = itemView.findViewById(R.id.label)
    private val logo: ImageView = itemView.findViewById(R.id.logo)

    /**
     * Only the label is set here; the logo is left as it was.
     */
    fun bindPlatform(platform: PrgWeekContent.Platform) {
        label.setText(platform.name)
    }

    override fun onRecycled() {
        logo.clear()
    }
}
